package com.melronex.yeuhoabinh2.base

/** A tab's page interface: doIt builds the result page from the submitted form. */
interface WebviewInterface {
    /**
     * Runs on the UI thread, after any interstitial is dismissed.
     */
    fun doIt()
}
