package com.melronex.yeuhoabinh2.util

import android.content.Context
import android.util.Log
import org.json.JSONArray
import java.io.IOException
import java.util.zip.GZIPInputStream

class Utils {
    /** The gzip asset as UTF-8 text; empty when the asset is not shipped. */
    fun ReadFromfileGzip(fileName: String, context: Context?): String = try {
        // A null context throws NullPointerException, which the IOException catch does not catch.
        GZIPInputStream(context!!.assets.open(fileName)).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        Log.d("Utils", "no asset $fileName")
        ""
    }

    companion object {
        /** Stores the array as one JSON array string under key in MyPrefsFile. */
        fun saveArrayConvert(array: Array<String>, key: String, context: Context) {
            // apply writes to disk in the background; reads right after it already see the value.
            context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString(key, JSONArray(array.toList()).toString()).apply()
        }
    }
}
