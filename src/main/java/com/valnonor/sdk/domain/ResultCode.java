/*
 * Common server reply. The managers and TrumpetActivity treat code 1 as success and show msg
 * otherwise.
 */
package com.valnonor.sdk.domain;

/**
 * 服务器的通用返回
 */
public class ResultCode {
	public int code;
	public String msg;
	public String data;
	public String username;
	public String password;
	public String severid;
	/** 实名状态、实名弹窗类型、未成年时长、是否要求实名 */
	public String nrz;
	public String frz;
	public String lmit;
	public String rz;
}
