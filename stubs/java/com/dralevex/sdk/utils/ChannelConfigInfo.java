// Stand-in for the MultiSDK aggregator's channel settings: the manifest meta-data of the game.
package com.dralevex.sdk.utils;

import android.os.Bundle;

public class ChannelConfigInfo {
    public final Bundle metaData;

    public ChannelConfigInfo(Bundle metaData) {
        this.metaData = metaData;
    }
}
