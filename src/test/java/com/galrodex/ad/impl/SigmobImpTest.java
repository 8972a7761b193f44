package com.galrodex.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrodex.ad.IDodAD;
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
}
