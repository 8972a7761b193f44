// Stand-in for the WindMill ad SDK's reward, which can't be had here.
package com.windmill.sdk.reward;

public class WMRewardInfo {

    private final String transId;

    public WMRewardInfo(String transId) {
        this.transId = transId;
    }

    public String getTrans_id() {
        return transId;
    }

    @Override
    public String toString() {
        return "WMRewardInfo{trans_id=" + transId + "}";
    }
}
