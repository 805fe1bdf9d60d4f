// Stand-in for the Google Mobile Ads SDK (not served here): no ad server, so every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus status = new AdapterStatus("stand-in, no ad server", 0);
        // Calls back synchronously, unlike the real SDK.
        listener.onInitializationComplete(new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), status)));
    }
}
