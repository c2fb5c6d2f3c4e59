package com.prilavel.roomdiscovery

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.prilavel.roomdiscovery.ui.ListFragment
import com.prilavel.roomdiscovery.ui.MainActivity
import com.prilavel.roomdiscovery.ui.RoomWebActivity
import com.prilavel.roomdiscovery.ui.dialogs.AddOrEditRoomFragmentDialog
import com.prilavel.roomdiscovery.ui.dialogs.EditingKioskModeDialog
import com.prilavel.roomdiscovery.ui.dialogs.SetPasswordDialog
import com.prilavel.roomdiscovery.ui.settings.AboutFragment
import com.prilavel.roomdiscovery.ui.settings.AdditionalSettingsFragment
import com.prilavel.roomdiscovery.ui.settings.SettingsMenuFragment
import org.junit.Assert.assertTrue
import org.junit.Test

/** The older screens stay in the build unrouted; each still opens with the views it looks up. */
class OlderScreensTest : AppTest() {
    @Test
    fun olderScreensOpen() {
        launch(RoomWebActivity::class.java, Intent(app, RoomWebActivity::class.java).putExtra("URL", "127.0.0.1:8080/room"))
        val main = launch(MainActivity::class.java)
        main.loadStartScreenFragment()
        waitUntil { main.supportFragmentManager.fragments.isNotEmpty() }
        val screens = listOf<Fragment>(
            ListFragment(), SettingsMenuFragment(), AboutFragment(), AdditionalSettingsFragment()
        )
        for (screen in screens) {
            main.supportFragmentManager.beginTransaction().replace(R.id.container, screen).commitNow()
            assertTrue(screen.view != null)
        }
        for (dialog in listOf<DialogFragment>(AddOrEditRoomFragmentDialog(), EditingKioskModeDialog(), SetPasswordDialog())) {
            dialog.show(main.supportFragmentManager, null)
            waitUntil { dialog.dialog?.isShowing == true }
            dialog.dismiss()
        }
    }
}
