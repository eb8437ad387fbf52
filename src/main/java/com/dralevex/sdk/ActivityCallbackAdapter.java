/*
 * Receives the host activity's lifecycle calls once HetaoChannel registers it with MultiSDK, and
 * uses them to drive the Valnonor float view. onCreate stores the SDK manager in a static field,
 * and onResume then shows the float view with the logout listener that SDKAdpater.init created, so
 * onCreate has to run before the first onResume. The other lifecycle hooks do nothing.
 */
package com.dralevex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IActivityListener;
import com.dralevex.sdk.interfaces.IApiCallback;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.OnLogoutListener;

import java.util.Map;

/**
 * 各渠道Activity需要回调的，可以放在这里自行实现各个方法
 * 这里Activity实现了必定回调的方法，如果渠道有实现，请在这些方法分别新增接口
 *
 */
public class ActivityCallbackAdapter implements IActivityListener {
    /**
     * Static, so it is shared by every adapter instance; it is assigned only in onCreate.
     */
    public static ValnonorSDKManager sdkmanager;
    public static OnLogoutListener onlogoutlistener;
    @Override
    public void onCreate(Activity activity) {
        // onResume calls showFloatView on this field, so it depends on this assignment having
        // happened first.
        sdkmanager = ValnonorSDKManager.getInstance(activity);


    }


    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Shows the float view on every resume and passes the listener that SDKAdpater.init set.
        sdkmanager.showFloatView(SDKAdpater.onlogoutlistener);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }


    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private void sdkLogin(Map<String,String> map, Activity activity){
        // Hands the login fields to MultiSdkChannel and, on success, casts the result to UserInfo
        // and reports it to MultiSDK, the same way SDKAdpater.sdkLogin does.
        MultiSdkChannel.getInstance().sdkLogin(map, activity, new IApiCallback() {
            @Override
            public void doSucess(Object obj) {
                UserInfo user = (UserInfo) obj;
                MultiSDK.getInstance().onLoginSuccess(user);
            }
        });
    }

    private void showLog(String str){
        Log.i("MultiSDK", str);
    }
}
