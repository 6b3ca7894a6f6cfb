// Stand-in for the StartApp ad SDK: no network and no ads, each call is logged under the tag
// "StartApp". loadAd makes an ad ready; showAd uses it up, and throws when none is ready.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartApp";
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void init(Activity activity, String devId, String appId) {
        Log.i(TAG, "init devId=" + devId + " appId=" + appId);
    }

    public void loadAd() {
        ready = true;
        Log.i(TAG, "load interstitial");
    }

    public void showAd() {
        if (!ready) {
            throw new IllegalStateException("no interstitial loaded");
        }
        ready = false;
        Log.i(TAG, "show interstitial");
    }

    public void onResume() {
        Log.i(TAG, "resume");
    }

    public void onPause() {
        Log.i(TAG, "pause");
    }
}
