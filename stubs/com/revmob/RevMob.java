// Stand-in for the RevMob ad SDK: no network and no ads, each call is logged under the tag
// "RevMob".
package com.revmob;

import android.app.Activity;
import android.util.Log;

public class RevMob {
    private static final String TAG = "RevMob";

    public static RevMob start(Activity activity) {
        Log.i(TAG, "start session for " + activity.getPackageName());
        return new RevMob();
    }

    public void showFullscreen(Activity activity) {
        Log.i(TAG, "show fullscreen ad");
    }

    public void showPopup(Activity activity) {
        Log.i(TAG, "show popup ad");
    }
}
