/*
 * Contract to toggle kiosk mode and query admin status, each returning Boolean.
 */
package com.prilavel.roomdiscovery.domain.repository

interface KioskModeRepository {

    fun enable(): Boolean

    fun disable(): Boolean

    fun isAdmin(): Boolean
}
