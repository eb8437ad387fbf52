/*
 * Login outcome callback; TrumpetActivity calls loginSuccess once a sub-account is chosen.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack mData);

	void loginError(LoginErrorMsg mData);
}
