/*
 * Contract that OnBackPressedForActivity casts activities to when routing back presses.
 */
package com.prilavel.roomdiscovery.presentation

import androidx.activity.OnBackPressedCallback

interface OnBackPressedActivityAction {
    fun onBackPressedAction(callback: OnBackPressedCallback)
}
