/*
 * Keeps at most one blocking progress dialog in a static field; showDialog dismisses any earlier
 * one first, and dismissDialog clears the field so isShowing then reports false.
 */
package com.valnonor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 一个进度对话框
 */
public class DialogUtil {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
