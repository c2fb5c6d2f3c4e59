/*
 * Registers an always-enabled back callback that forwards each press to the activity's
 * OnBackPressedActivityAction. Also runs the default back behaviour from inside that callback.
 */
package com.prilavel.roomdiscovery.presentation.backpressed

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

object OnBackPressedForActivity {

    fun setOnBackPressed(activity: ComponentActivity) {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                (activity as OnBackPressedActivityAction).onBackPressedAction(this)
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, callback)
    }

    fun defaultOnBackPressed(callback: OnBackPressedCallback, activity: ComponentActivity) {
        // Disabling first keeps the dispatcher from calling this callback again. Re-enabling
        // catches the next press.
        callback.isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        callback.isEnabled = true
    }
}
