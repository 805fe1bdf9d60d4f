package com.melronex.yeuhoabinh2.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.FullScreenContentCallback
import com.melronex.yeuhoabinh2.mInterstitialAd
import com.belrivik.tuvitrondoi2016.R

/** Parent of every tab: a WebView page whose form result is built after an interstitial. */
open class BaseFragment : Fragment() {

    /**
     * Throws IllegalStateException when the fragment is not attached to an activity.
     */
    val lifecycleActivity: FragmentActivity
        get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_webview, container, false)

    fun initWebview() {
        // view!! throws before onCreateView and after the view is destroyed.
        view!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
    }

    /** Loads the page into this tab's WebView, resolving relative paths against the tab's assets. */
    fun loadDataWebView(tag: String, html: String) {
        // The view is read inside the posted block and may be gone by then; the ?. chain then
        // skips the load.
        lifecycleActivity.runOnUiThread {
            // Relative paths resolve in the tab's asset folder: with tag tab3, images/menubg.jpg
            // loads tab3/images/menubg.jpg.
            view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(
                "file:///android_asset/$tag/", html, "text/html", "UTF-8", null
            )
        }
    }

    /**
     * Subclasses must also implement WebviewInterface, or the casts below throw
     * ClassCastException.
     */
    open inner class WebAppInterfaceBase {
        /**
         * Shows the loaded interstitial and builds the result once it is dismissed, or builds it
         * at once when none is loaded. JavaScript calls come on another thread, so this runs on
         * the UI thread.
         */
        fun showInterstitialAds() {
            lifecycleActivity.runOnUiThread {
                val ad = mInterstitialAd
                if (ad != null) {
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Cleared before doIt so this ad is never shown twice; a later call
                            // finds null and builds the result at once.
                            mInterstitialAd = null
                            (this@WebAppInterfaceBase as WebviewInterface).doIt()
                        }
                    }
                    // The callback is set before show so the dismissal is not missed.
                    ad.show(lifecycleActivity)
                } else {
                    (this as WebviewInterface).doIt()
                }
            }
        }
    }
}
