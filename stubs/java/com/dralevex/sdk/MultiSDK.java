// Stand-in for the MultiSDK aggregator, the host that loads this channel plug-in. It keeps what the channel
// hands it and records every report as a log line that a reader can follow.
package com.dralevex.sdk;

import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IActivityListener;

import java.util.ArrayList;
import java.util.List;

public class MultiSDK {
    private static final MultiSDK INSTANCE = new MultiSDK();

    public final List<String> events = new ArrayList<>();
    private IActivityListener activityListener;
    private boolean supportExitDialog;
    private UserInfo userInfo;

    public static MultiSDK getInstance() {
        return INSTANCE;
    }

    void record(String event) {
        events.add(event);
        System.out.println("MultiSDK <- " + event);
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
        record("setActivityListener " + listener.getClass().getSimpleName());
    }

    public IActivityListener getActivityListener() {
        return activityListener;
    }

    public void setIsSupportExitDialog(boolean support) {
        supportExitDialog = support;
        record("setIsSupportExitDialog " + support);
    }

    public boolean isSupportExitDialog() {
        return supportExitDialog;
    }

    public void onInitSuccess() {
        record("onInitSuccess");
    }

    public void onLoginSuccess(UserInfo user) {
        userInfo = user;
        record("onLoginSuccess " + user.getUid());
    }

    public void onLoginFailed(String msg) {
        record("onLoginFailed " + msg);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void onLogoutSuccess() {
        userInfo = null;
        record("onLogoutSuccess");
    }

    public void onLogoutFailed(String msg) {
        record("onLogoutFailed " + msg);
    }

    public void onPaySuccess(String orderId, String cpOrderId, String attach) {
        record("onPaySuccess " + orderId + " " + cpOrderId + " " + attach);
    }

    public void onPayFailed(String cpOrderId, String msg) {
        record("onPayFailed " + cpOrderId + " " + msg);
    }

    public void onExitSuccess() {
        record("onExitSuccess");
    }
}
