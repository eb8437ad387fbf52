/*
 * Callback that SDKAdpater.exit passes to the Valnonor quit dialog.
 */
package com.valnonor.sdk.domain;

/**
 * @Describe 退出监听
 */
public interface ConfirmQuitClickListener {
	 void onQuitClickCallback();
}
