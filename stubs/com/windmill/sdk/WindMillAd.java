// Stand-in for the WindMill ad SDK's entry point, which can't be had here. The SDK counts as
// started for the application whose context startWithAppId was given a non-empty app id.
package com.windmill.sdk;

import android.content.Context;
import android.text.TextUtils;

public class WindMillAd {

    private static final WindMillAd SHARED = new WindMillAd();

    private Context startedApp;
    private boolean adult;
    private boolean personalized;
    private boolean debug;

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean personalized) {
        this.personalized = personalized;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void startWithAppId(Context context, String appId, WMAdConfig config) {
        if (!TextUtils.isEmpty(appId)) {
            startedApp = context.getApplicationContext();
        }
    }

    /** Whether the SDK was started in the application that the given context belongs to. */
    public boolean isStarted(Context context) {
        return startedApp != null && startedApp == context.getApplicationContext();
    }
}
