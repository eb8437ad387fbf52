/*
 * Login result that TrumpetActivity fills from the server reply.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
	public String sign;
	public long logintime;
	public String username;
	/** 实名状态，见 ValnonorSDKAppService.RealNameType */
	public int RealNameType;
}
