package com.melronex.yeuhoabinh2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent

/** Once the splash has slid out, opens MainActivity and closes the splash. */
class SplashAnimatorListener(private val activity: Activity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The splash finishes after MainActivity starts, so Back does not return to it.
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
