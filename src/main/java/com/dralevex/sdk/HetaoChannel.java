/*
 * Implements the channel interface by forwarding each call unchanged to the SDKAdpater singleton,
 * which talks to the Valnonor SDK. Building an instance also registers a new
 * ActivityCallbackAdapter with MultiSDK, so host lifecycle events reach the float-view handling
 * there. destoryFloatWindow and switchAccount do nothing.
 */
package com.dralevex.sdk;

import android.app.Activity;

import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.dralevex.sdk.interfaces.IChannel;
import com.dralevex.sdk.interfaces.IFcmCallback;

/**
 * 渠道服务类，各功能接口转交给SDKAdpater处理
 *
 */
public class HetaoChannel implements IChannel {

    /**
     * Registering here puts the lifecycle listener in place before init can be called on this
     * channel.
     */
    public HetaoChannel(Activity ctx){
        ActivityCallbackAdapter adapter=new ActivityCallbackAdapter();
        MultiSDK.getInstance().setActivityListener(adapter);
    }


    /**
     * Must run before the other forwarding methods, because SDKAdpater only obtains its SDK
     * manager in init.
     */
    @Override
    public void init(Activity ctx) {
        SDKAdpater.getInstance().init(ctx);
    }

    @Override
    public void login(Activity ctx) {
        SDKAdpater.getInstance().login(ctx);
    }

    @Override
    public void pay(OrderInfo orderInfo, Activity ctx) {
        SDKAdpater.getInstance().pay(orderInfo, ctx);
    }

    @Override
    public void setRoleInfo(RoleInfo roleInfo, int type, Activity ctx) {
        SDKAdpater.getInstance().setRoleInfo(roleInfo, type, ctx);
    }

    @Override
    public void logout(Activity ctx) {
        SDKAdpater.getInstance().logout(ctx);
    }

    @Override
    public void showFloatWindow(Activity ctx) {
        SDKAdpater.getInstance().showFloatWindow(ctx);
    }

    @Override
    public void hideFloatWindow(Activity ctx) {
        SDKAdpater.getInstance().hideFloatWindow(ctx);
    }

    @Override
    public void destoryFloatWindow(Activity ctx) {

    }

    @Override
    public void switchAccount(Activity ctx) {

    }

    @Override
    public void exit(Activity ctx) {
        SDKAdpater.getInstance().exit(ctx);
    }

    @Override
    public void fcm(IFcmCallback fcmCallback, Activity ctx) {
        SDKAdpater.getInstance().fcm(fcmCallback, ctx);
    }

    /**
     * In SDKAdpater every function id ends in a not-supported toast.
     */
    @Override
    public void extendFunction(Activity ctx, int funcType, Object params, Object callback) {
        SDKAdpater.getInstance().extendFunction(ctx, funcType, params, callback);
    }

}
