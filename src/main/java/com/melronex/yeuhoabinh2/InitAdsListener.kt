package com.melronex.yeuhoabinh2

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Listener of the banner adView: logs its loads and failures. */
class InitAdsListener : AdListener() {
    val TAG = "InitAdsListener"

    override fun onAdLoaded() {
        Log.d(TAG, "banner loaded")
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failure is only logged; nothing here retries the banner.
        Log.d(TAG, "banner failed: ${adError.message}")
    }
}
