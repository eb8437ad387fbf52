/*
 * Holds one page of vouchers with the page counters. The fields only have getters, so they stay
 * null or 0 unless filled by reflection.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 代金券列表（全部 / 已领取，分页）
 */
public class DjqEdResult {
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
	 * One voucher; amounts and dates are kept as text and are not parsed here.
	 */
	public static class ListsBean {
		private String gamename;
		/** 有效期、满多少可用、面额 */
		private String av_time;
		private String pay_money;
		private String coupon_money;
		/** "0" 已领取（灰），其他可领取 */
		private String use;

		public String getGamename() {
			return gamename;
		}

		public String getAv_time() {
			return av_time;
		}

		public String getPay_money() {
			return pay_money;
		}

		public String getCoupon_money() {
			return coupon_money;
		}

		public String getUse() {
			return use;
		}
	}
}
