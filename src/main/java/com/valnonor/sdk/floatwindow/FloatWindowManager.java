/*
 * Keeps at most one float button on screen. showWindow adds it to the WindowManager of the
 * Activity it is given. dismissWindow removes it through that same manager and clears both fields,
 * so the next showWindow can add a new one. Both methods read and write this shared state without
 * locking, so they are meant to be called from the UI thread.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮按钮的管理：加到游戏 Activity 的 WindowManager 上（应用内窗口，不需要悬浮窗权限）
 */
public class FloatWindowManager {
    /**
     * Created on the first getInstance call and shared by ValnonorSDKManager, FloatViewImpl and
     * FloatDetailed.
     */
    private static FloatWindowManager instance;
    private WindowManager windowManager;
    private FloatViewImpl floatView;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 显示悬浮按钮；已经显示时什么也不做
     */
    public void showWindow(Activity activity) {
        // Later calls, even with a different Activity, are ignored while a button exists, so it
        // stays on the first Activity.
        if (floatView != null) {
            return;
        }
        windowManager = activity.getWindowManager();
        floatView = new FloatViewImpl(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // 不抢游戏的焦点，按钮外的触摸交给游戏
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Left and top gravity make x and y offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Starts a third of the way down the screen, e.g. 1920 px high gives y = 640.
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        windowManager.addView(floatView, params);
    }

    /**
     * 移除悬浮按钮
     */
    public void dismissWindow() {
        if (floatView != null) {
            // Removes through the manager the view was added to, which is why that manager is
            // kept.
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
    }
}
