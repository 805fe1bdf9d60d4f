/*
 * Loads the tab2 start page and receives an hour, day, month and year from its script through the
 * Android bridge. doIt turns the day and month into one of four season keys and joins that with
 * the hour into an asset path. It loads that page through Config with heading and image-path
 * replacements, then passes it to loadDataWebView. doIt needs submitForm to have run first,
 * because it parses the strings that submitForm stores.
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

class Tab2Fragment : BaseFragment() {
    val TAG = "tab2"
    val pre = "$TAG/mol/"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/$TAG/index.html"
        view.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        view.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    companion object {
        fun newInstance(instance: Int): Tab2Fragment {
            val args = Bundle()
            args.putInt("com.belrivik.tuvitrondoi2016", instance)
            val fragment = Tab2Fragment()
            fragment.arguments = args

            return fragment
        }
    }

    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
        var gio: String = ""
        var ngay: String = ""
        var thang: String = ""
        var nam: String = ""

        @JavascriptInterface
        fun submitForm(gio: String, ngay: String, thang: String, nam: String) {
            this.gio = gio
            this.ngay = ngay
            this.thang = thang
            this.nam = nam
            showInterstitialAds()

        }

        override fun doIt() {

            // parseInt throws NumberFormatException on an empty or non-numeric value, such as the
            // empty defaults before any submit.
            val _ngay = Integer.parseInt(ngay)
            val _thang = Integer.parseInt(thang)
            // season of birth from day and month
            var season: String? = null
            // && binds tighter than ||, so each test reads as either a boundary day in one month
            // or any day in whole months. Traced: 10 April gives xuan, 4 April falls through to
            // dong, 7 July gives ha and 8 October gives thu. A month outside 1–12 matches no
            // branch and leaves season null.
            if (_ngay >= 5 && _thang == 4 || _thang == 5 || _thang == 6 || _ngay <= 6 && _thang == 7) {
                season = "xuan"
            } else if (_ngay >= 7 && _thang == 7 || _thang == 8 || _thang == 9 || _ngay <= 7 && _thang == 10) {
                season = "ha"
            } else if (_ngay <= 5 && _thang == 1 || _ngay >= 8 && _thang == 10 || _thang == 11 || _thang == 12) {
                season = "thu"
            } else if (_ngay <= 4 && _thang == 4 || _ngay >= 6 && _thang == 1 || _thang == 2 || _thang == 3) {
                season = "dong"
            }
            val map = hashMapOf<String, String>()
            map["#head"] = "<center><h2>Kết quả</h2></center>"

            map["<img src=\"images/"] = "<img src=\"file:///android_asset/$TAG/images/"

            // A null season is rendered as "null". With season "xuan" and gio "3", the path is
            // "tab2/mol/mol_xuan_3".
            val filename = "${pre}mol_${season}_$gio"

            val result =
                Config().loadFullHtml(lifecycleActivity, filename, true, map, null, TAG)

            loadDataWebView(TAG, result)
        }
    }
}
