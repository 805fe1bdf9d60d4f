/*
 * Runs a splash screen that waits two seconds, then starts ad loading, sets a remote-config
 * default and starts a chain of Firebase Realtime Database listeners, while a spring animation
 * swings the layout into place and then slides it off screen. The chain goes from the global
 * categories node to a global config, then to the packet list, then to the category list, building
 * a shared stack of screen entries. Each screen entry is a comma-separated list of ad ids, and the
 * content of each id is fetched and saved to shared preferences. Each listener detaches after its
 * first callback and passes the stack on to the next. The database is taken online at the start
 * and is scheduled to go offline after a delay read from remote config.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melronex.yeuhoabinh2.util.Utils
import com.belrivik.tuvitrondoi2016.R
import java.util.Locale
import java.util.Stack

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned inside the delayed block in onCreate, so it must not be read before those two
     * seconds have passed.
     */
    lateinit var springForce: SpringForce

    val TAG = "SplashActivity"

    /**
     * The ad SDKs start at once. Ad loading, config and the animation wait 2000 ms on the main
     * looper so the splash layout is shown first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback only logs the name, description and latency of each mediation adapter, and
        // nothing below waits for it.
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.getAdapterStatusMap()
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status!!.description, status.latency))
            }
        }
        // Throws if the theme provides no action bar, because of the non-null assertion.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_splash)

        AudienceNetworkInitializeHelper.initialize(this)

        Handler(Looper.getMainLooper()).postDelayed({
            initAds(applicationContext)
            initRemoteConfig()
            updateMolAds()

            // A final position of 0 makes the spring settle the rotation at zero degrees.
            springForce = SpringForce(0f)
            // With the pivot at the top-left corner, the layout swings around that corner rather
            // than its centre.
            findViewById<RelativeLayout>(R.id.relative_layout).pivotX = 0f
            findViewById<RelativeLayout>(R.id.relative_layout).pivotY = 0f
            SpringAnimation(findViewById(R.id.relative_layout), DynamicAnimation.ROTATION
            ).apply {
                springForce.dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
                springForce.stiffness = SpringForce.STIFFNESS_VERY_LOW
                spring = springForce
                // The layout starts tilted 80 degrees and bounces back to 0. High bounce with very
                // low stiffness makes the swing slow and visibly oscillating.
                setStartValue(80F)
                // Runs once the spring comes to rest, so the slide-out only starts after the swing
                // has finished.
                addEndListener { _, _, _, _ ->
                    val metrics = DisplayMetrics()
                    // API 30 and up read the real size from the activity's display, and older
                    // versions use the default display. If display is null, the metrics stay at
                    // zero and the slide moves nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        display?.apply {
                            getRealMetrics(metrics)
                        }
                    } else {
                        windowManager.defaultDisplay.getMetrics(metrics)
                    }
                    val height = metrics.heightPixels
                    val width = metrics.widthPixels
                    // animate() returns the same animator for the view each time, so this 1 ms
                    // delay applies to the chain started on the next statement.
                    findViewById<RelativeLayout>(R.id.relative_layout).animate()
                        .startDelay = 1
                    // Moves the layout right by half the width and down by the full height, for
                    // example 540 and 2400 pixels on a 1080 by 2400 screen, easing out toward the
                    // end.
                    findViewById<RelativeLayout>(R.id.relative_layout).animate()
                        .translationXBy(
                            width / 2.0f).translationYBy(
                            height.toFloat()).setListener(
                            SplashAnimatorListener(
                            this@SplashActivity
                        )
                        ).setInterpolator(DecelerateInterpolator(1f)).start()
                }
                start()
            }
        }, 2000)

    }

    /**
     * The same ad request is used for both the banner and the interstitial.
     */
    fun initAds(context: Context) {
        // config Admob banner ads
        adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = context.getString(R.string.BANNER_AD_UNIT_ID)

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        adView.adListener = InitAdsListener()

        // Start loading the ad.
        adView.loadAd(adRequest)


        // The first launch only clears the flag, so an interstitial is requested from the second
        // launch on.
        val settings: SharedPreferences = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
        if (settings.getBoolean("my_first_time", true)) {
            // the app is being launched for the first time
            settings.edit().putBoolean("my_first_time", false).apply()
        }
        else {
            // config Admob interstitial ads
            InterstitialAd.load(
                this, context.getString(R.string.INTERSTITIAL_AD_UNIT_ID), adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, adError.message)
                        mInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d(TAG, "ad was loaded.")
                        mInterstitialAd = interstitialAd
                    }
                }
            )
        }
    }

    /**
     * Gives TIME_TURN_OFF_FIREBASE a default of 15, so getLong has a value even when no fetched
     * config has been activated.
     */
    private fun initRemoteConfig() {
        val defaultConfigMap: MutableMap<String, Any> = HashMap()
        defaultConfigMap[TIME_TURN_OFF_FIREBASE] = 15

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultConfigMap)
    }

    private fun updateMolAds() {
        Log.d(TAG, "turn on firebase")
        // Takes the database connection online so the listeners below can reach the server; the
        // goOffline call scheduled below ends it.
        FirebaseDatabase.getInstance().goOnline()

        // Fetches using the configured minimum interval. On success the values are activated; on
        // failure the chain completes with false, so the delay is still read and scheduled.
        FirebaseRemoteConfig.getInstance().fetch(
            FirebaseRemoteConfig.getInstance().info.configSettings.minimumFetchIntervalInSeconds)
            .continueWithTask {
                if (it.isSuccessful) {
                    FirebaseRemoteConfig.getInstance().activate()
                } else Tasks.forResult(false)
            }.addOnCompleteListener {
                // The delay is in seconds and is converted to milliseconds here, so 15 becomes
                // 15000. It is read once a successful fetch has been activated, or when the fetch
                // failed, in which case the default or the last activated value applies.
                val delayTime = FirebaseRemoteConfig.getInstance().getLong(
                    TIME_TURN_OFF_FIREBASE) * 1000
                Log.d(TAG, "delayTime: $delayTime")
                Handler(Looper.getMainLooper()).postDelayed({
                    Log.d(TAG, "turn off firebase now")
                    FirebaseDatabase.getInstance().goOffline()
                }, delayTime)
            }
        val settings: SharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
        // Children are read in priority order, so the first enabled category whose packet matches
        // wins.
        val globalRef =
            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global-categories").orderByPriority()
        globalRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // fall back to the global config when no category matches this app
                var globalPath = "mol-ads/mol-ads-global"
                for (snapshot in dataSnapshot.children) {
                    val map = snapshot.value as Map<String, Any?>
                    val isEnable: Boolean = map["enable"].toString().toBoolean()
                    val packet: String = map["packet"].toString()
                    // A missing enable value reads as the text "null", whose toBoolean is false.
                    // The packet test is a case-insensitive substring match against the hard-coded
                    // package string.
                    if (isEnable and packet.lowercase(Locale.ROOT).contains("com.belrivik.tuvitrondoi2016")) {
                        globalPath = "mol-ads/mol-ads-global-categories/" + snapshot.key
                        break
                    }
                }
                FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global-categories")
                    .removeEventListener(this)
                Log.d(TAG, "onDataChange: globalPath: $globalPath")
                // Passes the chosen path and the preferences to MolAdsListener, which reads the
                // global settings from that node.
                FirebaseDatabase.getInstance().getReference(globalPath).orderByPriority()
                    .addValueEventListener(MolAdsListener(this@SplashActivity, settings))
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * Reads the global switches, stores the regex and decides whether the chain continues. It also
     * holds the two methods that turn the finished screen stack into saved content.
     */
    class MolAdsListener(
        private val activity: SplashActivity,
        private val settings: SharedPreferences
    ) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            Log.d(activity.TAG, "some one call me.................")

            val screenStack = Stack<String>()
            val mapGlobal: Map<String, Any?>
            // Used when random-ads-size is missing or not an integer. A missing key becomes the
            // text "null", which fails to parse and leaves the value at 5.
            var randomAdsSize = 5

            // Expects the node to hold a map. Values are read through toString, so absent keys
            // read as "null".
            mapGlobal = dataSnapshot.value as Map<String, Any?>
            val isEnable : Boolean = mapGlobal["enable"].toString().toBoolean()
            Log.d(activity.TAG, "global isEnable = $isEnable")
            val blackList: String = mapGlobal["black-list"].toString()
            Log.d(activity.TAG, "onDataChange: blackList: $blackList")
            val whiteList: String = mapGlobal["white-list"].toString()
            val tempRandomAdsSize: String = mapGlobal["random-ads-size"].toString()
            try {
                randomAdsSize = tempRandomAdsSize.toInt()
            } catch (ignored: NumberFormatException) { }

            // save regex of mol ads to shared preferences
            settings.edit().putString("mol-ads-regex", mapGlobal["regex"].toString()).apply()
            // Detaching after the first snapshot makes the chain below run once per launch.
            dataSnapshot.ref.removeEventListener(this)

            // Continues when the switch is on and the package is not black-listed, or when the
            // switch is off and the package is white-listed. For example, enable false with the
            // package in white-list still proceeds.
            if ((isEnable and !blackList.lowercase(Locale.ROOT).contains("com.belrivik.tuvitrondoi2016"))
                or (!isEnable and whiteList.lowercase(Locale.ROOT).contains("com.belrivik.tuvitrondoi2016"))
            ) {
                Log.d(activity.TAG, "1")
                // The screen stack is empty here. PacketListener and then CategoriesListener fill
                // it before any content is fetched.
                FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet").orderByPriority()
                    .addValueEventListener(
                        PacketListener(
                            activity,
                            screenStack,
                            mapGlobal,
                            this,
                            randomAdsSize
                        )
                    )
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }

        /**
         * Pops one ad id and listens to its node under mol-ads-screens. ScreenContentListener
         * calls back here until the stack is empty, so ids are fetched one after another into the
         * same content list.
         */
        fun runAdsWithScreenSub(screenStack : Stack<*>, index: Int, content: MutableList<String>) {
            val path : String = "mol-ads/mol-ads-screens/" + screenStack.pop()
            Log.d(activity.TAG, "path = $path")
            FirebaseDatabase.getInstance().getReference(path).orderByPriority()
                .addValueEventListener(ScreenContentListener(
                    activity,
                    content,
                    path,
                    screenStack,
                    this,
                    index
                ))
        }

        /**
         * Each stack entry is one screen. Its ids are shuffled and at most randomAdsSize are kept;
         * for example, "a,b,c,d,e,f,g" with size 5 keeps five random ids.
         */
        fun runAdsWithScreen(screenStack: Stack<*>, randomAdsSize: Int) {
            Log.d(activity.TAG, "randomAdSize = $randomAdsSize")
            var index = 0
            // Iterating a Stack goes from the first entry added to the last, so packet screens get
            // the lowest indexes and the global screen the highest.
            for (screen in screenStack) {
                val tempStack = Stack<String>()
                val listMolAdsTemp = screen.toString().split(",").shuffled()
                for (i in listMolAdsTemp) {
                    if (tempStack.size < randomAdsSize) tempStack.add(i)
                }
                // Screens are numbered 0, 1, 2 and so on. After the loop, index equals the screen
                // count, which is saved at once, before the content for those indexes has arrived.
                runAdsWithScreenSub(tempStack, index++, ArrayList())
            }
            // save content length to shared preferences
            settings.edit().putInt("mol-ads-content-length", index).apply()
        }
    }


    /**
     * Adds the screen and extra screens of the first enabled packet entry that matches, then
     * passes the stack to CategoriesListener.
     */
    class PacketListener(
        private val activity: SplashActivity,
        private val screenStack: Stack<String>,
        private val mapGlobal: Map<String, Any?>,
        private val molAdsListener: MolAdsListener,
        private val randomAdsSize: Int
    ) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            for (snapshot in dataSnapshot.children) {
                val map = snapshot.value as Map<String, Any?>
                val isEnable: Boolean = map["enable"].toString().toBoolean()
                Log.d(activity.TAG, "isEnable = $isEnable")
                if (isEnable) {
                    val packet = map["packet"].toString()
                    Log.d(activity.TAG, "packet = $packet")
                    if (packet.lowercase(Locale.ROOT).contains("com.belrivik.tuvitrondoi2016")) {
                        // The screen is added even when its key is missing, in which case the
                        // stack gets the text "null".
                        screenStack.add(map["screen"].toString())
                        val screenExtra = map["screen-extra"].toString()
                        Log.d(activity.TAG, "screenExtra: $screenExtra")
                        // A missing screen-extra reads as "null" and adds nothing. Otherwise the
                        // value is split on '#' and trailing empty parts are dropped, so "x#y#"
                        // adds x and y.
                        if (screenExtra != "null") {
                            for (i in screenExtra.split("#".toRegex()).dropLastWhile { it.isEmpty() }) {
                                screenStack.add(i)
                            }
                        }
                        // Only the first matching packet counts.
                        break
                    }
                }
            }
            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet").removeEventListener(this)
            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories").orderByPriority()
                .addValueEventListener(
                    CategoriesListener(
                        screenStack,
                        activity,
                        mapGlobal,
                        molAdsListener,
                        randomAdsSize
                    )
                )
        }

        override fun onCancelled(error: DatabaseError) {
        }
    }

    /**
     * Matches mol-ads-categories the same way PacketListener matches packets, then appends the
     * global screen and its extras before starting the content fetch.
     */
    class CategoriesListener(
        private val screenStack: Stack<String>,
        private val activity: SplashActivity,
        private val mapGlobal: Map<String, Any?>,
        private val molAdsListener: MolAdsListener,
        private val randomAdsSize: Int
    ) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            for (snapshot in dataSnapshot.children) {
                val map = snapshot.value as Map<String, Any?>
                val isEnable: Boolean = map["enable"].toString().toBoolean()
                if (isEnable) {
                    val packet = map["packet"].toString()
                    if (packet.lowercase(Locale.ROOT).contains("com.belrivik.tuvitrondoi2016")) {
                        screenStack.add(map["screen"].toString())
                        val screenExtra = map["screen-extra"].toString()
                        Log.d(activity.TAG, "screenExtra: $screenExtra")
                        if (screenExtra != "null") {
                            for (i in screenExtra.split("#".toRegex()).dropLastWhile { it.isEmpty() }) {
                                screenStack.add(i)
                            }
                        }
                        break
                    }
                }
            }
            val screen: String = mapGlobal["screen"].toString()
            screenStack.add(screen)
            val screenExtra = mapGlobal["screen-extra"].toString()
            Log.d(activity.TAG, "screenExtra: $screenExtra")
            if (screenExtra != "null") {
                for (i in screenExtra.split("#".toRegex()).dropLastWhile { it.isEmpty() }) {
                    screenStack.add(i)
                }
            }
            // The global screen was just added, so the stack holds at least one entry here.
            if (screenStack.size > 0) {
                Log.d(activity.TAG, "Screen count: " + screenStack.size)
                molAdsListener.runAdsWithScreen(screenStack, randomAdsSize)
            }
            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories")
                .removeEventListener(this)
        }

        override fun onCancelled(error: DatabaseError) {
        }
    }

    /**
     * Collects the string values under one ad id into the current screen's content list, then
     * either continues with the next id or saves the whole list.
     */
    class ScreenContentListener(
        private val activity: SplashActivity,
        private val content: MutableList<String>,
        private val path: String,
        private val screenStack: Stack<*>,
        private val molAdsListener: MolAdsListener,
        private val index: Int
    ) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            for (snapshot in dataSnapshot.children) {
                val value = snapshot.getValue(String::class.java)
                Log.d(activity.TAG, "value = $value")
                // Each child must hold a string. Blank strings are skipped, so a node with only
                // empty values adds nothing.
                if (!value!!.trim().isEmpty()) {
                    content.add(value)
                }
            }
            // Detaching stops a later change at this path from appending the same values again.
            FirebaseDatabase.getInstance().getReference(path).removeEventListener(this)
            // screenStack here is the per-screen stack of ids, not the stack of screens.
            if (!screenStack.isEmpty()) {
                molAdsListener.runAdsWithScreenSub(screenStack, index, content)
            } else {
                // save content array to shared preferences
                Log.d(activity.TAG, "content = $index =$content")
                // Saved under mol-ads-content followed by the screen index, for example
                // mol-ads-content0 for the first screen, matching the count stored as
                // mol-ads-content-length.
                Utils.saveArrayConvert(
                    content.toTypedArray(),
                    "mol-ads-content$index",
                    activity.applicationContext
                )
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }
    }
}
