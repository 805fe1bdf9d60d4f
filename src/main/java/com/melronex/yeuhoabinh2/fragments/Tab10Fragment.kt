/*
 * Shows a bundled asset page in the fragment's WebView and registers a JavaScript bridge named
 * "Android" for it. The page's script calls submitForm, which stores the text and calls
 * showInterstitialAds; the later doIt callback loads this tab's result page through Config and
 * passes it to loadDataWebView.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.util.Config
import com.belrivik.tuvitrondoi2016.R

class Tab10Fragment : BaseFragment() {
    val TAG = "tab10"
    /**
     * Asset folder prefix for this tab's result files, here "tab10/mol/".
     */
    val pre = "$TAG/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        // Writes the shared urlCurrent, so the tab whose view was created most recently owns this
        // value.
        urlCurrent = "file:///android_asset/$TAG/index.html"
        view.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        view.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    companion object {
        fun newInstance(instance: Int): Tab10Fragment {
            val args = Bundle()
            args.putInt("com.belrivik.tuvitrondoi2016", instance)
            val fragment = Tab10Fragment()
            fragment.arguments = args

            return fragment
        }
    }

    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {

        var data: String = ""

        @JavascriptInterface
        fun submitForm(data: String) {

            this.data = data
            showInterstitialAds()
        }

        /**
         * The path is fixed at "tab10/mol/hl" and the map is empty, so the result is the same
         * whatever text was submitted.
         */
        override fun doIt() {
            val map = hashMapOf<String, String>()
            val result =
                Config().loadFullHtml(
                    lifecycleActivity,
                    "${pre}hl", true, map, null, TAG
                )
            loadDataWebView(TAG, result)
        }
    }
}
