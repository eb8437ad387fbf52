/*
 * Counts down on a button: while running, the button is disabled and shows the seconds left; when
 * done, it gets back its first text and is enabled.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownTimerUtils extends CountDownTimer {
	private Button button;
	private CharSequence text;

	public CountDownTimerUtils(Context context, Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		// The text is captured at construction, so onFinish restores the label from before the
		// countdown.
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Adding 999 rounds up: 59001 ms shows 60, 59000 ms shows 59, and 1 ms shows 1.
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		// Restores the text first, then enables the button.
		button.setText(text);
		button.setEnabled(true);
	}
}
