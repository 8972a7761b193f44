// Stand-in for the WindMill ad SDK's ad, which can't be had here. It is filled when the SDK was
// started and the system property windmill.ecpm.<placementId> gives the placement an eCPM;
// otherwise the load fails. Callbacks run on the calling thread. After a show the ad reloads
// itself once by the same rules and tells only its AutoAdLoadListener.
package com.windmill.sdk.base;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class WMAd {

    private static final int NETWORK_ID = 9;

    private final Activity activity;
    private final WMAdRequest request;
    private AutoAdLoadListener autoLoadListener;
    private AdInfo ready;

    protected WMAd(Activity activity, WMAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setAutoLoadListener(AutoAdLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    public void loadAd() {
        WindMillError error = fill();
        if (error == null) {
            onLoadSuccess(request.getPlacementId());
        } else {
            onLoadError(error, request.getPlacementId());
        }
    }

    public String getPlacementId() {
        return request.getPlacementId();
    }

    public boolean isReady() {
        return ready != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> caches = new ArrayList<>();
        if (ready != null) {
            caches.add(ready);
        }
        return caches;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (ready == null) {
            onPlayError(new WindMillError(3, "no ad is ready"), request.getPlacementId());
            return;
        }
        AdInfo info = ready;
        ready = null;
        play(info);
        WindMillError error = fill();
        if (autoLoadListener != null) {
            if (error == null) {
                autoLoadListener.onAutoAdLoadSuccess(request.getPlacementId());
            } else {
                autoLoadListener.onAutoAdLoadFail(error, request.getPlacementId());
            }
        }
    }

    public void destroy() {
        ready = null;
        autoLoadListener = null;
        dropListener();
    }

    private WindMillError fill() {
        if (!WindMillAd.sharedAds().isStarted(activity)) {
            return new WindMillError(1, "the SDK is not started");
        }
        String eCPM = System.getProperty("windmill.ecpm." + request.getPlacementId());
        if (eCPM == null) {
            return new WindMillError(2, "no fill for " + request.getPlacementId());
        }
        ready = new AdInfo(request.getPlacementId(), UUID.randomUUID().toString(), NETWORK_ID, eCPM);
        return null;
    }

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onLoadError(WindMillError error, String placementId);

    protected abstract void onPlayError(WindMillError error, String placementId);

    /** Plays the ad through to its close. */
    protected abstract void play(AdInfo info);

    protected abstract void dropListener();
}
