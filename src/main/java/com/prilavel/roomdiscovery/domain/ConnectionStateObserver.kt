/*
 * Declares a single-method callback that is told whether the connection is available.
 */
package com.prilavel.roomdiscovery.domain

fun interface ConnectionStateObserver {
    fun onConnectionChange(isAvailable: Boolean)
}
