/*
 * Asks the package manager whether a package is installed, and the activity manager whether a
 * process with exactly that name is running.
 */
package com.valnonor.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class Util {

    /**
     * 是否安装了包名为 pkg 的应用
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // The lookup throws NameNotFoundException for an unknown package, which is returned as
            // false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 包名为 pkg 的进程是否在运行
     */
    public static boolean isRunning(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // The process list may be null, which is treated as nothing running.
        if (infos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // The match is exact, so a process named pkg plus a suffix does not count.
            if (pkg.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
