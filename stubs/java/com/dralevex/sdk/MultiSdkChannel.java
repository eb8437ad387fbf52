// Stand-in for the MultiSDK aggregator's own server login. Its sign check is a sign-in service that is not
// rebuilt here: it takes the channel's login map as it comes and builds the user from it.
package com.dralevex.sdk;

import android.app.Activity;

import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IApiCallback;

import java.util.Map;

public class MultiSdkChannel {
    private static final MultiSdkChannel INSTANCE = new MultiSdkChannel();

    public static MultiSdkChannel getInstance() {
        return INSTANCE;
    }

    public void sdkLogin(Map<String, String> map, Activity activity, IApiCallback callback) {
        MultiSDK.getInstance().record("sdkLogin " + map);
        UserInfo user = new UserInfo();
        user.setUid(map.get("username"));
        callback.doSucess(user);
    }
}
