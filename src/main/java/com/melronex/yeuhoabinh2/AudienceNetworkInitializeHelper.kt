/*
 * Starts the Audience Network SDK by passing the given context to its initialize call.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

/** Initialises the Audience Network SDK. */
object AudienceNetworkInitializeHelper {
    fun initialize(context: Context) {
        AudienceNetworkAds.initialize(context)
    }
}
