/*
 * Float-center home data, nested as a, then c, then uinfo, with getters only. Any level left unset
 * reads as null, so callers check getC() and getUinfo() before using them. All player values are
 * kept as text.
 */
package com.valnonor.sdk.domain;

/**
 * 悬浮窗主页数据：a 为 "1" 时成功，c.uinfo 为玩家信息
 */
public class MainfragmentResult {
	private String a;
	private CBean c;

	public String getA() {
		return a;
	}

	public CBean getC() {
		return c;
	}

	public static class CBean {
		private UinfoBean uinfo;

		public UinfoBean getUinfo() {
			return uinfo;
		}
	}

	public static class UinfoBean {
		/** 昵称、头像地址、平台币、是否实名（"1" 已实名） */
		private String nicename;
		private String avatar;
		private String money;
		private String id_card;

		public String getNicename() {
			return nicename;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMoney() {
			return money;
		}

		public String getId_card() {
			return id_card;
		}
	}
}
