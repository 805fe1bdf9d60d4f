// Stand-in for the Google Mobile Ads SDK (not served here): no ad server, so every load fails with no fill.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
