/*
 * A back-press hook that activities implement for OnBackPressedForActivity.
 */
package com.prilavel.roomdiscovery.presentation.backpressed

import androidx.activity.OnBackPressedCallback

interface OnBackPressedActivityAction {
    fun onBackPressedAction(callback: OnBackPressedCallback)
}
