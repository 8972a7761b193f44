// Stand-in for the WindMill ad SDK's privacy controller, which can't be had here.
package com.windmill.sdk;

public abstract class WMCustomController {

    public abstract boolean isCanUseAppList();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();
}
