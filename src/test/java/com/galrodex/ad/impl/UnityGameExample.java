/*
 * Runs one session end to end under Robolectric and prints every log line, the game's messages
 * among them: it sets the activity and a role, then calls Init, PrepareGameLoadAd, ShowVideoAD and
 * onDestroy in that order. The id lists and the show JSON come from the system properties reward,
 * interstitial and show, with the defaults given inline; a placement fills only if its
 * windmill.ecpm property is set.
 */
package com.galrodex.ad.impl;

import android.app.Activity;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the part of the Unity engine and game around the plug-in. Left out of the test
 * run; the README gives the command and the system properties that set its values.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGame() throws Exception {
        // Every log line, the game's messages (tag Unity) among them, goes to the console in order.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        PlatformInterface.SetRoleInfo("10001", "20001", "Hero", "30", "1", "Server One");

        IDodAD ad = new SigmobImp();
        ad.Init(activity, "AdManager");
        ad.PrepareGameLoadAd(System.getProperty("reward", "[\"r1\",\"r2\"]"),
                System.getProperty("interstitial", "[\"i1\"]"));
        ad.ShowVideoAD(System.getProperty("show", "{\"CodeId\":\"r1\",\"InterstitialCodeId\":\"i1\",\"Extra\":\"gold\"}"));
        // The ad backend's reply comes back on another thread.
        Thread.sleep(2000);
        ad.onDestroy();
    }
}
