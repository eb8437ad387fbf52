/*
 * Reads and writes string values in one private SharedPreferences file; each getInstance call
 * builds a new wrapper over that same file.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 里的用户信息
 */
public class SaveUserInfoManager {
	private final SharedPreferences preferences;

	private SaveUserInfoManager(Context context) {
		// The application context is used, so the wrapper holds no activity.
		preferences = context.getApplicationContext().getSharedPreferences("valnonor_userinfo", Context.MODE_PRIVATE);
	}

	public static SaveUserInfoManager getInstance(Context context) {
		return new SaveUserInfoManager(context);
	}

	/** 没有时返回 "" */
	public String get(String key) {
		return preferences.getString(key, "");
	}

	public void save(String key, String value) {
		// apply() updates the in-memory values at once and writes them to disk in the background.
		preferences.edit().putString(key, value).apply();
	}
}
