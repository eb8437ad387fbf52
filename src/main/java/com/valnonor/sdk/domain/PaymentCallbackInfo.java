/*
 * Successful payment: the parsed amount and the server message.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
	public double money;
	public String msg;
}
