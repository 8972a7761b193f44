/*
 * Keeps the signed-in player's profile in static fields that SetRoleInfo overwrites all at once
 * and the getters read back, and reads text settings from the bundled JSON asset or from a
 * meta-data Bundle. Every field starts as "", so a getter called before SetRoleInfo gives ""
 * rather than null. Both readers turn a missing source, key or value into "" instead of throwing,
 * so callers test for emptiness.
 */
package com.galrodex.platform;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK config (assets/DodSdkCfg.json) and the signed-in player, as the game hands it over.
 */
public class PlatformInterface {

    private static String sdkUin = "";
    private static String roleID = "";
    private static String roleName = "";
    private static String level = "";
    private static String areaID = "";
    private static String areaName = "";

    /** Called by the game once the player has signed in and chosen a role. */
    public static void SetRoleInfo(String uin, String roleId, String name, String roleLevel,
                                   String areaId, String area) {
        // No argument is checked; passing null replaces the "" default and the matching getter
        // then returns null.
        sdkUin = uin;
        roleID = roleId;
        roleName = name;
        level = roleLevel;
        areaID = areaId;
        areaName = area;
    }

    /** The key's value in assets/DodSdkCfg.json, or "" when the file or the key is missing. */
    public static String GetDodSdkCfg(String key) {
        try (InputStream in = UnityPlayer.currentActivity.getAssets().open("DodSdkCfg.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // A number or boolean in the JSON comes back as its text, so {"x":42} gives "42" for
            // key x.
            return new JSONObject(out.toString("UTF-8")).optString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A meta-data value as text, whatever type aapt stored it as; "" when it is absent. */
    public static String readMetaString(Bundle bundle, String key) {
        // Bundle.get keeps whatever type aapt stored, such as an Integer for a numeric value,
        // where getString would give null; String.valueOf then turns 42 into "42".
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getSdkUin() {
        return sdkUin;
    }

    public static String getRoleID() {
        return roleID;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static String getLevel() {
        return level;
    }

    public static String getAreaID() {
        return areaID;
    }

    public static String getAreaName() {
        return areaName;
    }
}
