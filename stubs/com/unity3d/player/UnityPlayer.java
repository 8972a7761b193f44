// Stand-in for the Unity engine's player class, which can't be had here. The engine sets
// currentActivity; here the start or a test does. A message for the game is written to Android's
// log under the tag "Unity", where the start shows it and tests read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String goName, String method, String message) {
        // Unity instead calls that method on the named game object.
        Log.i("Unity", goName + "." + method + " " + message);
    }
}
