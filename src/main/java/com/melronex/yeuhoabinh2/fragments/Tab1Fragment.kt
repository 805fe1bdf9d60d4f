/*
 * Loads the tab1 start page into the WebView and lets its script call Android.submitForm with a
 * year and a gender value. The two values stay on the bridge object until doIt runs. doIt builds a
 * .jsp asset path from them, loads that file through Config with a small replacement map and sends
 * the result to loadDataWebView.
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

class Tab1Fragment : BaseFragment() {
    val TAG = "tab1"
    val pre = "$TAG/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        // The tab1 start page, which is also kept in the shared urlCurrent.
        urlCurrent = "file:///android_asset/$TAG/index.html"
        view.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        view.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    companion object {
        fun newInstance(instance: Int): Tab1Fragment {
            val args = Bundle()
            args.putInt("com.belrivik.tuvitrondoi2016", instance)
            val fragment = Tab1Fragment()
            fragment.arguments = args

            return fragment
        }
    }

    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
        var nam: String = ""
        var gioitinh: String = ""

        @JavascriptInterface
        fun submitForm(nam: String, gioitinh: String) {
            this.nam = nam
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            val map = hashMapOf<String, String>()
            map["#head"] = "<center><h2>Kết quả</h2></center>"
            map["<img src=\"images/"] = "<img src=\"file:///android_asset/$TAG/images/"
            // For example, nam = "1990" and gioitinh = "1" give "tab1/mol/mol19901.jsp". Unlike
            // the other tabs, the extension is part of the name here and false is passed to
            // loadFullHtml.
            val filename = "${pre}mol${nam}$gioitinh.jsp"
            val result =
                Config().loadFullHtml(
                    lifecycleActivity,
                    filename, false, map, null, TAG
                )
            loadDataWebView(TAG, result)
        }
    }
}
