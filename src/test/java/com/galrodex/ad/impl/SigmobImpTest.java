package com.galrodex.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrodex.ad.IDodAD;
import com.galrodex.backend.AdNotifyServer;
import com.galrodex.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigmobImpTest {

    private Activity activity;
    private IDodAD ad;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        PlatformInterface.SetRoleInfo("uin7", "role3", "Hero", "30", "s2", "Server Two");
        System.setProperty("windmill.ecpm.r1", "120");
        ad = new SigmobImp();
    }

    @After
    public void tearDown() {
        System.getProperties().stringPropertyNames().stream()
                .filter(k -> k.startsWith("windmill.")).forEach(System::clearProperty);
    }

    /** The messages that the game has received, in order. */
    private static List<JSONObject> received() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return out;
    }

    /** Each received message as its ret, with the request report's type and outcome for -7. */
    private static List<String> rets() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject m : received()) {
            String ret = m.getString("ret");
            if (ret.equals("-7")) {
                JSONObject report = new JSONObject(m.getString("msg"));
                ret += " type " + report.getInt("requestType") + " outcome " + report.getInt("requestOutcome");
            }
            out.add(ret);
        }
        return out;
    }

    @Test
    public void initStartsTheSdkSoThatPreloadsLoad() throws Exception {
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd("[\"r1\"]", "");
        assertEquals(List.of("-7 type 0 outcome 0"), rets());
    }

    @Test
    public void initWithoutDodAppIdLeavesTheSdkUnstarted() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("DodAppId");
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd("[\"r1\"]", "");
        assertEquals(List.of("-7 type 0 outcome 1", "-4"), rets());
    }

    /** The first log line under the tag that holds the text. */
    private static String logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.contains(text)).findFirst().orElse("");
    }

    @Test
    public void finishedViewsAreReportedToTheAdBackend() throws Exception {
        System.setProperty("windmill.ecpm.i1", "95");
        AdNotifyServer server = new AdNotifyServer(AdNotifyServer.configuredPort());
        try {
            ad.Init(activity, "AdManager");
            ad.PrepareGameLoadAd("[\"r1\"]", "[\"i1\"]");
            ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
            Map<String, String> reward = awaitReport(server, 0);
            assertTrue(logged("SigmobImp", "trans_id=").contains("trans_id=" + reward.get("trans_id") + "}"));
            assertEquals(Map.of("trans_id", reward.get("trans_id"), "appid", "10086", "reward", "gold",
                    "placement_id", "r1", "network_id", "9", "role_id", "role3", "server_id", "s2",
                    "uin", "uin7"), reward);

            ad.ShowVideoAD("{\"CodeId\":\"r0\",\"InterstitialCodeId\":\"i1\",\"Extra\":\"gems\"}");
            Map<String, String> interstitial = awaitReport(server, 1);
            String adInfo = logged("XHAD", "\"placementId\":\"i1\"");
            String loadId = new JSONObject(adInfo.substring(adInfo.lastIndexOf('{'))).getString("loadId");
            assertEquals(loadId, interstitial.get("trans_id"));
            assertEquals("i1", interstitial.get("placement_id"));
        } finally {
            server.stop();
        }
    }

    private static Map<String, String> awaitReport(AdNotifyServer server, int index) throws InterruptedException {
        for (int i = 0; i < 100 && server.reports().size() <= index; i++) {
            Thread.sleep(50);
        }
        return server.reports().get(index);
    }
}
