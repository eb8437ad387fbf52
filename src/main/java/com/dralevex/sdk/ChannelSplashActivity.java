/*
 * Base for a channel splash screen: stopSplash ends it through the subclass's onSplashStop, and
 * subclasses supply a background color.
 */
package com.dralevex.sdk;

import android.app.Activity;

/**
 * 渠道闪屏页，需要该闪屏页的才放到渠道sdk中，否则无需实现该类
 *
 */
public abstract class ChannelSplashActivity extends Activity {

    //闪屏页停止
    public void stopSplash(){
        onSplashStop();
    }

    //闪屏页显示结束
    public abstract void onSplashStop();

    public abstract int getBackgroundColor();


}
