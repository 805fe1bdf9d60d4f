/*
 * Loads the tab3 start page and receives a birth date and time from its script through the Android
 * bridge. doIt builds a CanChi from those five numbers and formats two HTML fragments from its
 * fields into the map under "###1" and "###2". It then derives the result file name from the same
 * fields, loads it through Config and passes it to loadDataWebView. loadFullBody is a separate
 * helper that reads a gzip asset and cuts out the text of one tag.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import com.melronex.yeuhoabinh2.util.Vietnamese
import com.belrivik.tuvitrondoi2016.R

class Tab3Fragment : BaseFragment() {
    val TAG = "tab3"
    val pre = "$TAG/mol/"
    /**
     * Returns the text between <tagName> and </tagName>; the offset skips the tag name plus
     * its two angle brackets. A missing tag makes indexOf return -1 and substring throw.
     */
    fun loadFullBody(filename: String, tagName: String): String {
        // Reads the gzip file through Utils with the fragment's context. The three log lines print
        // the name, the whole text and its length.
        var body = Utils().ReadFromfileGzip(filename, context)
        Log.d(TAG, "filename = $filename")
        Log.d(TAG, "body = $body")
        Log.d(TAG, "body length: ${body.length}")
        // text between the <tagName> and </tagName> tags
        body = body.substring(
            body.indexOf("<$tagName>") + tagName.length + 2,
            body.indexOf("</$tagName>")
        )
        return body
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/$TAG/index.html"
        view.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        view.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    companion object {
        fun newInstance(instance: Int): Tab3Fragment {
            val args = Bundle()
            args.putInt("com.belrivik.tuvitrondoi2016", instance)
            val fragment = Tab3Fragment()
            fragment.arguments = args

            return fragment
        }
    }

    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
        var day = ""
        var month = ""
        var year = ""
        var gio: String = ""
        var phut: String = ""

        @JavascriptInterface
        fun submitForm(day: String, month: String, year: String, gio: String, phut: String) {
            // Every "-" is removed from each of the five values, so "0-5" becomes "05"; the later
            // toInt accepts the leading zero.
            this.day = day.replace("-", "")
            this.month = month.replace("-", "")
            this.year = year.replace("-", "")
            this.gio = gio.replace("-", "")
            this.phut = phut.replace("-", "")
            showInterstitialAds()

        }

        override fun doIt() {
            // The arguments go year, month, day, hour, minute. toInt throws NumberFormatException
            // if any stored value is empty or not a number, which includes the defaults before any
            // submit.
            val cc = CanChi(
                this.year.toInt(),
                this.month.toInt(),
                this.day.toInt(),
                this.gio.toInt(),
                this.phut.toInt()
            )
            val luongDauKiem: String = cc.canNam + " " + cc.canGio

            // Despite its name, this variable first holds the info paragraph HTML. The map below
            // captures this string before the variable is reassigned to a real path, so the
            // reassignment leaves "###1" unchanged. The lunar-date line reads day, month and year
            // from cc.l.lunar.
            var filename =
                "<p><span class=\"title1\">Thông tin lá số</span><br>- Ngày Sinh Tây Lịch: " + this.day + "/" + this.month + "/" + this.year + " " +
                        "<br>- Ngày Sinh Âm Lịch: " + cc.l.lunar.day + "/" + cc.l.lunar.month + "/" + cc.l.lunar.year +
                        "<br>- Tứ Trụ: năm " + cc.canChiNam + ", tháng " + cc.canChiThang + ", ngày " + cc.canChiNgay + ", giờ " + cc.canChiGio +
                        "<br>- Lưỡng Đầu Kiềm: $luongDauKiem\n</p>"
            var pillars =
                " Dựa theo Tứ Trụ, quý bạn sinh vào năm " + cc.canChiNam + ", tháng " + cc.canChiThang + ", ngày " + cc.canChiNgay + ", giờ " + cc.canChiGio + "<br>- Lưỡng Đầu Kiềm: $luongDauKiem"
            val map = hashMapOf("###1" to filename, "###2" to pillars)

            // The key is the parent-relative background path, and the value is the same file
            // relative to the current folder.
            map["../images/menubg.jpg"] = "images/menubg.jpg"
            // Spaces are stripped before encoding. If canNam were "A", canGio "B" and canChiGio "C
            // D", the text "A BC D" becomes "ABCD", and the path is "tab3/mol/hl" followed by
            // Vietnamese.Encode("ABCD").
            filename = "${pre}hl" + Vietnamese.Encode((luongDauKiem + cc.canChiGio).replace(" ", ""))
            val result =
                Config().loadFullHtml(lifecycleActivity, filename, true, map, null, TAG)
            loadDataWebView(TAG, result)
        }
    }
}
