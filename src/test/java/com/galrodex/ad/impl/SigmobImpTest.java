/*
 * Drives SigmobImp through its IDodAD calls under Robolectric, where a WindMill ad fills only when
 * windmill.ecpm.<placementId> holds its eCPM and UnityPlayer logs each game message under the tag
 * Unity. setUp sets the activity and a role and gives r1 an eCPM of 120; tearDown clears every
 * windmill.* property. Tests read the game's messages back from ShadowLog in order, shortened by
 * rets(), after prepare has cleared the preload's messages.
 */
package com.galrodex.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrodex.ad.IDodAD;
import com.galrodex.backend.AdNotifyServer;
import com.galrodex.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;
import com.windmill.sdk.reward.WMRewardAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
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
        // Set before any plug-in call, since PlatformConfig and PlatformInterface read the
        // activity from this field.
        UnityPlayer.currentActivity = activity;
        PlatformInterface.SetRoleInfo("uin7", "role3", "Hero", "30", "s2", "Server Two");
        // By default only r1 fills, at 120; any other placement fails to load unless a test sets
        // its own windmill.ecpm property.
        System.setProperty("windmill.ecpm.r1", "120");
        ad = new SigmobImp();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so without this an eCPM or windmill.skip
        // would carry into the next test.
        System.getProperties().stringPropertyNames().stream()
                .filter(k -> k.startsWith("windmill.")).forEach(System::clearProperty);
    }

    /** The messages that the game has received, in order. */
    private static List<JSONObject> received() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each log line reads "<object>.<method> <json>", so the JSON starts at the first '{';
            // a line without one makes substring throw.
            out.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return out;
    }

    /**
     * Each received message as its ret with what marks it: a request report's type and outcome, a
     * play start's eCPM, a close's endName, and "interstitial" when it carries isInterstitialAD.
     */
    private static List<String> rets() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject m : received()) {
            String ret = m.getString("ret");
            if (ret.equals("-7")) {
                JSONObject report = new JSONObject(m.getString("msg"));
                // The msg field is JSON held as a string and is parsed again:
                // {"requestType":0,"requestOutcome":1} becomes "-7 type 0 outcome 1".
                ret += " type " + report.getInt("requestType") + " outcome " + report.getInt("requestOutcome");
            } else if (ret.equals("-5")) {
                ret += " " + new JSONObject(m.getString("msg")).getString("adEcmp");
            } else if (ret.equals("-6")) {
                ret += " endName " + new JSONObject(m.getString("msg")).getInt("endName");
            }
            if (m.optString("isInterstitialAD").equals("True")) {
                ret += " interstitial";
            }
            out.add(ret);
        }
        return out;
    }

    /** Takes an entry out of the app's manifest meta-data. */
    private void removeMetaData(String key) {
        // Edits in place the package info Robolectric built from the manifest, so the entry stays
        // gone for the rest of the test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(key);
    }

    /** Init and PrepareGameLoadAd, then forgets what the game has received so far. */
    private void prepare(String rewardIds, String interstitialIds) {
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd(rewardIds, interstitialIds);
        ShadowLog.clear();
    }

    @Test
    public void initStartsTheSdkSoThatPreloadsLoad() throws Exception {
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd("[\"r1\"]", "");
        // DodAppId is in the manifest and r1 has a fill, so the one preload is reported as type 0,
        // outcome 0, and nothing else is sent.
        assertEquals(List.of("-7 type 0 outcome 0"), rets());
    }

    @Test
    public void initWithoutDodAppIdLeavesTheSdkUnstarted() throws Exception {
        removeMetaData("DodAppId");
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd("[\"r1\"]", "");
        // Without DodAppId the SDK never starts, so even r1, which has an eCPM, fails with outcome
        // 1, followed by -4.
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
        // Listens on the port from urlConfig.json, where the plug-in posts its reports; the
        // finally below stops it so the port is free again.
        AdNotifyServer server = new AdNotifyServer(AdNotifyServer.configuredPort());
        try {
            prepare("[\"r1\"]", "[\"i1\"]");
            ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
            Map<String, String> reward = awaitReport(server, 0);
            // network_id 9 is the WMAd class's network id, and role, server and uin come from
            // setUp; the logged trans_id must match the posted one.
            assertTrue(logged("SigmobImp", "trans_id=").contains("trans_id=" + reward.get("trans_id") + "}"));
            assertEquals(Map.of("trans_id", reward.get("trans_id"), "appid", "10086", "reward", "gold",
                    "placement_id", "r1", "network_id", "9", "role_id", "role3", "server_id", "s2",
                    "uin", "uin7"), reward);

            // r0 has no loaded reward but i1 is ready, so the interstitial plays; its report uses
            // i1 and the ad's loadId as trans_id.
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
        // Waits in 50 ms steps for at most 100 rounds, about 5 s; if the report never comes,
        // get(index) throws and fails the test.
        for (int i = 0; i < 100 && server.reports().size() <= index; i++) {
            Thread.sleep(50);
        }
        return server.reports().get(index);
    }

    @Test
    public void preloadReportsEachLoad() throws Exception {
        System.setProperty("windmill.ecpm.i1", "95");
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd("[\"r1\",\"r9\"]", "[\"i1\"]");
        // Reports come in the order the ids were given, rewards first: r1 loads, r9 has no eCPM
        // and fails with a -4 after it, then i1 loads.
        assertEquals(List.of("-7 type 0 outcome 0", "-7 type 0 outcome 1", "-4", "-7 type 0 outcome 0"), rets());
    }

    @Test
    public void readyRewardedAdPlays() throws Exception {
        prepare("[\"r1\"]", "");
        String show = "{\"CodeId\":\"r1\",\"Extra\":\"gold\"}";
        ad.ShowVideoAD(show);
        // A ready r1 plays at once: play start at eCPM 120, the reward as ret 0, the close with
        // endName 0, then the reload reported as type 2.
        assertEquals(List.of("-5 120", "0", "-6 endName 0", "-7 type 2 outcome 0"), rets());
        assertEquals(show, received().get(1).getString("msg"));

        ShadowLog.clear();
        // With windmill.skip set, the same show sends no reward and closes with endName 1.
        System.setProperty("windmill.skip", "true");
        ad.ShowVideoAD(show);
        assertEquals(List.of("-5 120", "-6 endName 1", "-7 type 2 outcome 0"), rets());
    }

    @Test
    public void readyInterstitialPlays() throws Exception {
        System.setProperty("windmill.ecpm.i1", "95");
        prepare("", "[\"i1\"]");
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"InterstitialCodeId\":\"i1\",\"Extra\":\"gold\"}");
        // With only i1 loaded the interstitial plays at 95, and its close comes before ret 0, the
        // reverse of the rewarded order.
        assertEquals(List.of("-5 95", "-6 endName 0 interstitial", "0 interstitial",
                "-7 type 2 outcome 0 interstitial"), rets());
    }

    @Test
    public void withBothReadyTheHigherEcpmPlaysAndATieGoesToTheReward() throws Exception {
        String show = "{\"CodeId\":\"r1\",\"InterstitialCodeId\":\"i1\",\"Extra\":\"gold\"}";
        // Each round pits i1's eCPM against r1's 120: 95 and 120 play the reward, 150 and 120.5
        // the interstitial, so eCPMs compare as numbers and a tie goes to the reward.
        for (String[] round : new String[][] {{"95", "-5 120"}, {"150", "-5 150"}, {"120", "-5 120"},
                {"120.5", "-5 120.5"}}) {
            System.setProperty("windmill.ecpm.i1", round[0]);
            ad = new SigmobImp();
            prepare("[\"r1\"]", "[\"i1\"]");
            ad.ShowVideoAD(show);
            List<String> got = rets();
            assertEquals(round[1], got.get(0));
            // The second message tells the two apart: a reward sends ret 0 there, an interstitial
            // its close.
            assertEquals(round[1].equals("-5 120") ? "0" : "-6 endName 0 interstitial", got.get(1));
        }
    }

    @Test
    public void withNothingReadyTheShowLoadsOnDemand() throws Exception {
        prepare("", "");
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
        // Nothing was preloaded, so the show loads r1 on demand (type 1) and then plays it as a
        // ready ad would.
        assertEquals(List.of("-7 type 1 outcome 0", "-5 120", "0", "-6 endName 0", "-7 type 2 outcome 0"), rets());

        ShadowLog.clear();
        ad.ShowVideoAD("{\"CodeId\":\"r9\",\"Extra\":\"gold\"}");
        // r9 has no fill, so the on-demand load fails with outcome 1 and the game gets -1.
        assertEquals(List.of("-7 type 1 outcome 1", "-1"), rets());

        ShadowLog.clear();
        ad.ShowVideoAD("{\"Extra\":\"gold\"}");
        // A show without CodeId sends the game nothing at all.
        assertEquals(List.of(), rets());
    }

    @Test
    public void playStartIsReportedToXhadWithThePlayersProfile() throws Exception {
        prepare("[\"r1\"]", "");
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
        String report = logged("XHAD", "profile");
        // The profile is the role from setUp with keys in a fixed order, cut from the first '{' up
        // to " ad ".
        assertEquals("{\"user_id\":\"uin7\",\"role_id\":\"role3\",\"role_name\":\"Hero\",\"role_level\":\"30\","
                + "\"server_id\":\"s2\",\"server_name\":\"Server Two\"}",
                report.substring(report.indexOf('{'), report.indexOf(" ad ")));

        ShadowLog.clear();
        // With haveXHAD gone and a new plug-in prepared, the ad still plays but nothing is logged
        // under XHAD.
        removeMetaData("haveXHAD");
        ad = new SigmobImp();
        prepare("[\"r1\"]", "");
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
        assertEquals("-5 120", rets().get(0));
        assertEquals(List.of(), ShadowLog.getLogsForTag("XHAD"));
    }

    @Test
    public void theSdksReloadAfterAPlayIsReported() throws Exception {
        // r2 fills at 80 during prepare; clearing its property leaves the reload after the play
        // without fill, so the type 2 report shows outcome 1.
        System.setProperty("windmill.ecpm.r2", "80");
        prepare("[\"r1\",\"r2\"]", "");
        System.clearProperty("windmill.ecpm.r2");
        ad.ShowVideoAD("{\"CodeId\":\"r2\",\"Extra\":\"gold\"}");
        assertEquals(List.of("-5 80", "0", "-6 endName 0", "-7 type 2 outcome 1"), rets());
    }

    @Test
    public void afterOnDestroyTheShowLoadsOnDemand() throws Exception {
        prepare("[\"r1\"]", "");
        // onDestroy drops the preloaded r1, so the show that follows has to load on demand (type
        // 1).
        ad.onDestroy();
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
        assertEquals("-7 type 1 outcome 0", rets().get(0));
    }

    @Test
    public void aSecondSuccessWithoutANewShowEchoesNothing() throws Exception {
        prepare("[\"r1\"]", "");
        ad.ShowVideoAD("{\"CodeId\":\"r1\",\"Extra\":\"gold\"}");
        // The SDK plays the reloaded ad once more without the game asking.
        Field slot = SigmobImp.class.getDeclaredField("windRewardedVideoAd1");
        // The private field windRewardedVideoAd1 is looked up by name, so renaming it in SigmobImp
        // breaks this test.
        slot.setAccessible(true);
        ShadowLog.clear();
        ((WMRewardAd) slot.get(ad)).show(activity, null);
        // The repeat play still sends ret 0 as the second message, but with an empty msg, as no
        // show from the game is waiting.
        assertEquals("0", received().get(1).getString("ret"));
        assertEquals("", received().get(1).getString("msg"));
    }

    @Test
    public void geteCPMReturnsTheFirstEcpmInTheList() {
        SigmobImp imp = new SigmobImp();
        // The first element that has an eCPM gives the result, skipping those without one: 95
        // here, not 120; a list with none gives "".
        assertEquals("95", imp.geteCPM("[{\"loadId\":\"a\"},{\"eCPM\":\"95\"},{\"eCPM\":\"120\"}]"));
        assertEquals("", imp.geteCPM("[{\"loadId\":\"a\"}]"));
    }
}
