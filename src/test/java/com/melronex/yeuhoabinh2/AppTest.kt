/*
 * Drives the app under Robolectric from SplashActivity. It covers the hand-over to MainActivity,
 * interstitial loading and how it delays a tab's result, the Realtime Database going offline after
 * the fetch, and the ad configuration copied from the database into MyPrefsFile. The tests advance
 * the main looper by hand with idle and idleFor. Before each test the database instance is
 * cleared, so data and the offline state do not carry over between tests.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.viewpager.widget.ViewPager
import com.belrivik.tuvitrondoi2016.R
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melronex.yeuhoabinh2.fragments.Tab10Fragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The start, ads, remote config and the ad configuration sync, from SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The same preferences file that Utils.saveArrayConvert writes the ad content arrays into.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
    private val looper = shadowOf(Looper.getMainLooper())

    @Before
    fun freshDatabase() = FirebaseDatabase.clearInstanceForTest()

    @Test
    fun splashOpensMainActivityWithFourTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertFalse(splash.supportActionBar!!.isShowing)
        // Three seconds of clock carry the splash past its delay and its animation, so
        // SplashAnimatorListener has started MainActivity and finished the splash.
        looper.idleFor(Duration.ofSeconds(3))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(4, pager.adapter!!.count)
        assertEquals("Tứ trụ", pager.adapter!!.getPageTitle(2))
        // Tab 0 is created with the pager, and at creation it loaded its asset index page by URL.
        assertEquals("file:///android_asset/tab1/index.html", shadowOf(tabWebView(main, 0)).lastLoadedUrl)
        assertEquals(main.findViewById(R.id.ad_container), adView.parent)
        assertTrue(adView.adListener is InitAdsListener)
    }

    @Test
    fun interstitialLoadsFromSecondLaunchAndDelaysTheResult() {
        // On the first launch no interstitial is requested, so "No fill." is not logged yet, and
        // my_first_time is cleared.
        startSplash()
        assertTrue(ShadowLog.getLogsForTag("MyApp").isNotEmpty())
        assertTrue(ShadowLog.getLogsForTag("AudienceNetworkAds").isNotEmpty())
        assertFalse(prefs.getBoolean("my_first_time", true))
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").none { it.msg == "No fill." })

        val main = startMain()
        // The second launch requests an interstitial. Every load here fails with "No fill.", so
        // mInterstitialAd stays null.
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").any { it.msg == "No fill." })
        assertNull(mInterstitialAd)

        val web = openTab(main, 3)
        val ad = InterstitialAd()
        mInterstitialAd = ad
        (shadowOf(web).getJavascriptInterface("Android") as Tab10Fragment.WebAppInterface).submitForm("")
        // submitForm runs on the main thread here, so showInterstitialAds sets the dismissal
        // callback at once. The result is not built yet because doIt waits for the dismissal.
        assertNotNull(ad.fullScreenContentCallback)
        assertNull(shadowOf(web).lastLoadDataWithBaseURL)
        looper.idle()
        // After the looper runs, the result page is loaded and mInterstitialAd is null again, as
        // the dismissal callback in BaseFragment leaves it.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Luận giải chung"))
        assertNull(mInterstitialAd)
    }

    /**
     * Registers a fresh listener on the global ads node, runs the looper, and reports whether any
     * value reached it.
     */
    private fun databaseDelivers(): Boolean {
        var delivered = false
        FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    delivered = true
                }

                override fun onCancelled(error: DatabaseError) {}
            })
        looper.idle()
        return delivered
    }

    @Test
    fun databaseGoesOfflineFifteenSecondsAfterTheFetch() {
        // The start time is taken before the splash so the wait can be measured from launch. With
        // a 2 s delay and a 15 s offline time, going offline is due at start + 17000 ms. Idling to
        // start + 16900 ms (100 ms early) must still deliver data, and 200 ms more must not.
        val start = SystemClock.uptimeMillis()
        startSplash()
        // The fetch completes when the splash's 2 s delay ends.
        looper.idleFor(Duration.ofMillis(start + 2000 + 14_900 - SystemClock.uptimeMillis()))
        assertTrue(databaseDelivers())
        looper.idleFor(Duration.ofMillis(200))
        assertFalse(databaseDelivers())
    }

    /**
     * Each content entry is a JSON array string stored under mol-ads-content plus its index.
     */
    private fun content(index: Int) = JSONArray(prefs.getString("mol-ads-content$index", null)).let { a ->
        (0 until a.length()).map { a.getString(it) }
    }

    @Test
    fun adConfigurationIsSavedFromTheDatabase() {
        startSplash()
        // The stored regex is an escaped pipe, the separator between package and title in each
        // entry, as in "com.example.home|Trang chủ".
        assertEquals("\\|", prefs.getString("mol-ads-regex", null))
        // The packet's screen and extra, the category's screen, the global screen and extra.
        assertEquals(5, prefs.getInt("mol-ads-content-length", 0))
        val first = content(0)
        // Two of the three candidate screens must appear in entry 0, which holds the packet's
        // screen and extra.
        val screens = listOf("tuvi", "lich", "phongthuy").filter { s -> first.any { it.startsWith("com.example.$s|") } }
        assertEquals(2, screens.size)
        assertEquals(listOf("com.example.xemngay|Xem ngày tốt"), content(1))
        assertEquals(listOf("com.example.tuvi|Tử vi hàng ngày"), content(2))
        assertEquals(listOf("com.example.home|Trang chủ"), content(3))
        assertEquals(listOf("com.example.lich|Lịch vạn niên", "com.example.lich2|Lịch âm"), content(4))
    }

    /**
     * Resets the database and the preferences, writes one value at path, and launches the splash
     * so the sync reads only that value. commit is synchronous, so the clear finishes before the
     * splash starts.
     */
    private fun syncWith(path: String, value: Map<String, Any>) {
        FirebaseDatabase.clearInstanceForTest()
        prefs.edit().clear().commit()
        FirebaseDatabase.getInstance().getReference(path).setValue(value)
        startSplash()
    }

    @Test
    fun adConfigurationBranches() {
        val app = "com.belrivik.tuvitrondoi2016"
        // A black-listed app still stores the regex, but no content length is written, so the -1
        // default comes back.
        syncWith("mol-ads/mol-ads-global", mapOf("enable" to true, "black-list" to app, "regex" to "r"))
        assertEquals("r", prefs.getString("mol-ads-regex", null))
        assertEquals(-1, prefs.getInt("mol-ads-content-length", -1))

        // With enable false, listing the app in the white-list still writes four entries, and
        // index 3 holds the home screen.
        syncWith("mol-ads/mol-ads-global", mapOf("enable" to false, "white-list" to "x,$app", "screen" to "home"))
        assertEquals(4, prefs.getInt("mol-ads-content-length", -1))
        assertEquals(listOf("com.example.home|Trang chủ"), content(3))

        // A category whose packet names this app replaces the regex with its own, and its screen
        // "games" fills index 3.
        syncWith("mol-ads/mol-ads-global-categories/mine",
            mapOf("enable" to true, "packet" to app, "regex" to "cat", "screen" to "games"))
        assertEquals("cat", prefs.getString("mol-ads-regex", null))
        assertEquals(listOf("com.example.game1|Trò chơi 1"), content(3))
    }
}
