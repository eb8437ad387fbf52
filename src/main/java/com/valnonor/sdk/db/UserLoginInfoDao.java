/*
 * Stores accounts that have logged in on this device in a SQLite table named userlogininfo. The
 * name column is the primary key, so each name has at most one row. One helper is shared per
 * application context and reused by every lookup, save and delete.
 */
package com.valnonor.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机登录过的账号（SQLite）
 */
public class UserLoginInfoDao extends SQLiteOpenHelper {
	private static UserLoginInfoDao instance;
	private final Context appContext;

	private UserLoginInfoDao(Context appContext) {
		super(appContext, "valnonor_user.db", null, 1);
		this.appContext = appContext;
	}

	/** 每个应用一个实例 */
	public static synchronized UserLoginInfoDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compares against the application context, not the caller's, so every activity of one app
		// gets the same helper.
		if (instance == null || instance.appContext != app) {
			instance = new UserLoginInfoDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because name is the primary key, saving an existing name replaces its password and adds
		// no second row.
		db.execSQL("CREATE TABLE userlogininfo (name TEXT PRIMARY KEY, pwd TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean findUserLoginInfoByName(String name) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM userlogininfo WHERE name = ?",
				new String[]{name});
		try {
			// True when at least one row matches; the cursor is closed on every path.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void saveUserLoginInfo(String name, String pwd) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO userlogininfo (name, pwd) VALUES (?, ?)",
				new Object[]{name, pwd});
	}

	public void deleteUserLoginByName(String name) {
		getWritableDatabase().execSQL("DELETE FROM userlogininfo WHERE name = ?", new Object[]{name});
	}
}
