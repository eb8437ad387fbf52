/*
 * Failed payment; the code is 0 when the server gave no reply.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
	public int code;
	public double money;
	public String msg;
}
