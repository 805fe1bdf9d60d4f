package com.melronex.yeuhoabinh2.util

import android.content.Context
import android.util.Log
import java.io.IOException

/**
 * Wraps text assets into a whole page.
 */
class Config {
    /**
     * Reads the asset (gunzipped when gzip is set), replaces each key of replacements with its
     * value as plain text and wraps the text in a whole UTF-8 HTML page; head, when given, goes
     * into the page's head. A missing asset gives the page without it.
     */
    fun loadFullHtml(
        context: Context, filename: String, gzip: Boolean, replacements: Map<String, String>,
        head: String?, tag: String
    ): String {
        // A missing gzip asset also gives empty text, which Utils logs.
        var body = if (gzip) Utils().ReadFromfileGzip(filename, context) else try {
            context.assets.open(filename).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            ""
        }
        Log.d(tag, "loadFullHtml $filename: ${body.length} chars")
        // Replacements run one after another on the text, so a value that holds a later key is
        // replaced again.
        for ((key, value) in replacements) body = body.replace(key, value)
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">${head ?: ""}" +
                "</head><body>$body</body></html>"
    }
}
