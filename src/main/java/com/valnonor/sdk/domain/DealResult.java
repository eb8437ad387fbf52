/*
 * Holds one page of trade listings: the items plus the current page and the total page count.
 * There are no setters or constructors, so the fields keep their defaults (null, 0) unless
 * something fills them by reflection.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 游戏交易列表（分页）
 */
public class DealResult {
	private List<ListsBean> lists;
	private int now_page;
	private int total_page;

	public List<ListsBean> getLists() {
		return lists;
	}

	public int getNow_page() {
		return now_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	/**
	 * One listing row with image, server, time, price and title, all kept as text.
	 */
	public static class ListsBean {
		private String gamename;
		private String pic1;
		private String server;
		private String time;
		private String prices;
		private String title;
		/** "0" 安卓，"1" iOS，"2" 双端 */
		private String devicetype;

		public String getGamename() {
			return gamename;
		}

		public String getPic1() {
			return pic1;
		}

		public String getServer() {
			return server;
		}

		public String getTime() {
			return time;
		}

		public String getPrices() {
			return prices;
		}

		public String getTitle() {
			return title;
		}

		public String getDevicetype() {
			return devicetype;
		}
	}
}
