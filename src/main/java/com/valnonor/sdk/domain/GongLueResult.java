/*
 * Holds a list of news and guide entries, each with a link, a title and a tag, read through
 * getters only.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 资讯攻略列表
 */
public class GongLueResult {
	private List<ListsBean> lists;

	public List<ListsBean> getLists() {
		return lists;
	}

	public static class ListsBean {
		private String url;
		private String post_title;
		/** 标签，"活动" 时标红 */
		private String tag;

		public String getUrl() {
			return url;
		}

		public String getPost_title() {
			return post_title;
		}

		public String getTag() {
			return tag;
		}
	}
}
