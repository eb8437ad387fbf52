/*
 * Logout failure code and message for OnLogoutListener.logoutError.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
	public int code;
	public String msg;
}
