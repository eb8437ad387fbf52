// Stand-in for the MultiSDK aggregator's helpers: reads the channel settings from the manifest meta-data.
package com.dralevex.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class SDKUtils {
    public static ChannelConfigInfo getChannelConfigInfo(Activity activity) {
        try {
            return new ChannelConfigInfo(activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            return new ChannelConfigInfo(null);
        }
    }
}
