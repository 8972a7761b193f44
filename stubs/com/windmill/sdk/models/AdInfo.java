// Stand-in for the WindMill ad SDK's description of a loaded ad, which can't be had here. Its
// text is a JSON object.
package com.windmill.sdk.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

    private final String placementId;
    private final String loadId;
    private final int networkId;
    private final String eCPM;

    public AdInfo(String placementId, String loadId, int networkId, String eCPM) {
        this.placementId = placementId;
        this.loadId = loadId;
        this.networkId = networkId;
        this.eCPM = eCPM;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String geteCPM() {
        return eCPM;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("placementId", placementId).put("loadId", loadId)
                    .put("networkId", networkId).put("eCPM", eCPM).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
