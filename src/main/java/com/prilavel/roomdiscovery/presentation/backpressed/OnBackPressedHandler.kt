/*
 * Declares a no-argument back-press hook for classes to implement.
 */
package com.prilavel.roomdiscovery.presentation.backpressed

interface OnBackPressedHandler {
    fun onBackPressed()
}
