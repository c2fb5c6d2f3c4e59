/*
 * Checks that launching MainActivity ends with RoomListFragment in the container; the test waits
 * because the fragment may be added after launch returns.
 */
package com.prilavel.roomdiscovery

import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.fragments.RoomListFragment
import org.junit.Test
import org.robolectric.Robolectric

class AppStartTest : AppTest() {
    @Test
    fun launcherShowsTheRoomList() {
        val activity = launch(MainActivity::class.java)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is RoomListFragment }
    }
}
