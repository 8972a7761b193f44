// Stand-in for the WindMill ad SDK's ad request, which can't be had here.
package com.windmill.sdk.base;

import java.util.Map;

public class WMAdRequest {

    private final String placementId;

    public WMAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
