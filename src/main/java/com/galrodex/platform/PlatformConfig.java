/*
 * Reads the application's manifest meta-data through UnityPlayer.currentActivity, which must
 * already be set; a null activity ends in a NullPointerException here.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The running app's manifest settings.
 */
public class PlatformConfig {

    /** The application's meta-data, read through the activity that the engine runs in. */
    public static Bundle GetMetaData() throws PackageManager.NameNotFoundException {
        Activity activity = UnityPlayer.currentActivity;
        // metaData is null when the manifest declares no meta-data entries, and readMetaString
        // turns that null into "".
        return activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }
}
