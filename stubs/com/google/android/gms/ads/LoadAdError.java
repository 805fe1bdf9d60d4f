// Stand-in for the Google Mobile Ads SDK (not served here): no ad server, so every load fails with no fill.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
