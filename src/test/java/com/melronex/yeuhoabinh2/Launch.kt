package com.melronex.yeuhoabinh2

import android.os.Looper
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.belrivik.tuvitrondoi2016.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app from SplashActivity and prints the main screen. Given -Dtab=tab1|tab2|tab3|tab10
 * and -Dform=<that form's values, comma-separated>, submits the tab's form as its button does and
 * prints the page that the WebView got. Run: mvn test -Dtest=Launch [-Dtab=tab3 -Dform=1,1,2000,12,0]
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        for (i in 0 until pager.adapter!!.count) {
            // ViewPager builds tabs lazily, so a tab that is not built yet prints a placeholder.
            val url = tabWebView(main, i)?.let { shadowOf(it).lastLoadedUrl } ?: "(not created yet)"
            println("${TABS[i]} \"${pager.adapter!!.getPageTitle(i)}\": $url")
        }
        val tab = System.getProperty("tab") ?: return
        val webView = openTab(main, TABS.indexOf(tab))
        // Without -Dform the split gives one empty field.
        submit(webView, *System.getProperty("form", "").split(",").toTypedArray())
        println(shadowOf(webView).lastLoadDataWithBaseURL?.data)
    }
}

val TABS = listOf("tab1", "tab2", "tab3", "tab10")

/** Starts SplashActivity and lets the clock run past the splash. */
fun startSplash(): SplashActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // Three seconds run past the splash, which starts MainActivity when it ends.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    return splash
}

/** The MainActivity that the splash starts. */
fun startMain(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, shadowOf(startSplash()).nextStartedActivity).setup().get()

/**
 * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>.
 */
fun tabWebView(main: MainActivity, index: Int): WebView? =
    main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$index")
        ?.view?.findViewById(R.id.webView)

/**
 * Setting currentItem makes the adapter create the tab; idling runs the fragment transaction.
 */
fun openTab(main: MainActivity, index: Int): WebView {
    main.findViewById<ViewPager>(R.id.pager).currentItem = index
    shadowOf(Looper.getMainLooper()).idle()
    // Throws when no tab exists at that index.
    return tabWebView(main, index)!!
}

/** Calls the page's Android.submitForm from another thread, as JavaScript does, and runs the looper. */
fun submit(webView: WebView, vararg form: String) {
    val page = shadowOf(webView).getJavascriptInterface("Android")
    // Reflection, because each tab's interface is its own class; the number of fields must match
    // that tab's submitForm.
    val thread = Thread { page.javaClass.methods.first { it.name == "submitForm" }.invoke(page, *form) }
    thread.start()
    // Joining first ensures the UI-thread work has been posted before the looper runs.
    thread.join()
    shadowOf(Looper.getMainLooper()).idle()
}
