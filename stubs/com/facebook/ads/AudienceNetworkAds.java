// Stand-in for the Audience Network SDK (not served here): initialising only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    /**
     * Only logs; the real SDK initialises Audience Network.
     */
    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialized (stand-in, no ad server)");
    }
}
