// Stand-in for the MultiSDK aggregator's channel interface: the calls MultiSDK makes on a channel plug-in.
package com.dralevex.sdk.interfaces;

import android.app.Activity;

import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;

public interface IChannel {
    void init(Activity ctx);

    void login(Activity ctx);

    void pay(OrderInfo orderInfo, Activity ctx);

    void setRoleInfo(RoleInfo roleInfo, int type, Activity ctx);

    void logout(Activity ctx);

    void showFloatWindow(Activity ctx);

    void hideFloatWindow(Activity ctx);

    void destoryFloatWindow(Activity ctx);

    void switchAccount(Activity ctx);

    void exit(Activity ctx);

    void fcm(IFcmCallback fcmCallback, Activity ctx);

    void extendFunction(Activity ctx, int funcType, Object params, Object callback);
}
