// Stand-in for the WindMill ad SDK's rewarded ad, which can't be had here. A play pays its reward
// unless the system property windmill.skip is "true", when the viewer closes it first.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAd;
import com.windmill.sdk.models.AdInfo;

import java.util.UUID;

public class WMRewardAd extends WMAd {

    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(activity, request);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void onPlayError(WindMillError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }

    @Override
    protected void play(AdInfo info) {
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        if (!Boolean.getBoolean("windmill.skip")) {
            listener.onVideoRewarded(info, new WMRewardInfo(UUID.randomUUID().toString()));
        }
        listener.onVideoAdClosed(info);
    }

    @Override
    protected void dropListener() {
        listener = null;
    }
}
