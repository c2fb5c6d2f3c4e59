/*
 * Routes an activity's back presses to its onBackPressedAction, which can call
 * defaultOnBackPressed to get default back behavior instead.
 */
package com.prilavel.roomdiscovery.presentation

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

object OnBackPressedForActivity {

    fun setOnBackPressed(activity: ComponentActivity) {
        val callback = object : OnBackPressedCallback(true) {
            // Precondition: the activity implements OnBackPressedActivityAction, or this cast
            // throws at the first back press.
            override fun handleOnBackPressed() {
                (activity as OnBackPressedActivityAction).onBackPressedAction(this)
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, callback)
    }

    // Temporarily disables the callback so the dispatcher falls through to the default back handling.
    fun defaultOnBackPressed(callback: OnBackPressedCallback, activity: ComponentActivity) {
        callback.isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        // Re-enabled so later back presses reach the activity's handler again.
        callback.isEnabled = true
    }
}
