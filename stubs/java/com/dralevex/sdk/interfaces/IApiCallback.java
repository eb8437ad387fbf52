// Stand-in for the MultiSDK aggregator's answer callback of its own server calls.
package com.dralevex.sdk.interfaces;

public interface IApiCallback {
    void doSucess(Object obj);
}
