// Stand-in for the XHAD reporting SDK, which can't be had here: a report is written to Android's
// log under the tag "XHAD" instead of being sent.
package xh.ad;

import android.content.Context;
import android.util.Log;

public class XHADMethod {

    private static final XHADMethod INSTANCE = new XHADMethod();

    public static XHADMethod getInstance() {
        return INSTANCE;
    }

    public void onGameAdMaster(Context context, String profile, String adInfo) {
        Log.i("XHAD", "profile " + profile + " ad " + adInfo);
    }
}
