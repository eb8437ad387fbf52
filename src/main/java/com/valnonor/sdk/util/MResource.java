/*
 * Finds a resource id by type and name in the app's package, or 0 if it is absent.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * 按类型和名字取资源 id
 */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
