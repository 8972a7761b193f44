/*
 * Calls, all taking text, that a game-side ad plug-in answers; the tests call Init first, then
 * preload, then show, and pass the activity's lifecycle through.
 */
package com.galrodex.ad;

import android.app.Activity;

/**
 * What the Unity game calls on an ad plug-in. Results go back to the game object named in Init.
 */
public interface IDodAD {
    void Init(Activity activity, String callbackGoName);

    void PrepareGameLoadAd(String rewardAdParams, String interstitialParams);

    void ShowVideoAD(String param);

    void LoadAdReadyEvent(String param);

    void onResume();

    void onPause();

    void onDestroy();
}
