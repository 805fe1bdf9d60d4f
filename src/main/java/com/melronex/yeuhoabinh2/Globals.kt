package com.melronex.yeuhoabinh2

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd

/** Remote Config key: seconds after the fetch before the Realtime Database goes offline. */
const val TIME_TURN_OFF_FIREBASE = "TIME_TURN_OFF_FIREBASE"

/** The banner made by SplashActivity.initAds and shown at the bottom of MainActivity. */
lateinit var adView: AdView

/** The loaded interstitial, null until one has loaded. */
var mInterstitialAd: InterstitialAd? = null

/** The index page of the tab that was created last. */
var urlCurrent: String = ""
