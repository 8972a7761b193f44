/*
 * Passes a message for a method on the named game object straight to UnityPlayer, adding nothing
 * and returning nothing.
 */
package com.galrodex.utilities;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's way back to the Unity game.
 */
public class DodBaseContext {

    public static void UnitySendMessage(String goName, String method, String message) {
        UnityPlayer.UnitySendMessage(goName, method, message);
    }
}
