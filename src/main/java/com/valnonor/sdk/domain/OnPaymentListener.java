/*
 * ValnonorSDKManager.showPay calls one of these on the main thread.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo mData);

	void paymentError(PaymentErrorMsg mData);
}
