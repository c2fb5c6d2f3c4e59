/*
 * Smoke tests for the older screens: each activity, fragment and dialog opens, and the room page
 * refuses a bad certificate. Kiosk mode starts for a device owner, and a settings write keeps
 * earlier values. The password dialog checks that its two fields match, recreated screens keep
 * their state, and the network monitor tracks more than one network.
 */
package com.prilavel.roomdiscovery

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.Network
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prilavel.roomdiscovery.data.PreferenceHelper
import com.prilavel.roomdiscovery.data.kiosk.AdminReceiver
import com.prilavel.roomdiscovery.data.network.ConnectionStateMonitor
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint
import com.prilavel.roomdiscovery.kiosk.KioskModeManager
import com.prilavel.roomdiscovery.model.EndpointListViewModel
import com.prilavel.roomdiscovery.ui.ListFragment
import com.prilavel.roomdiscovery.ui.MainActivity
import com.prilavel.roomdiscovery.ui.RoomWebActivity
import com.prilavel.roomdiscovery.ui.dialogs.AddOrEditRoomFragmentDialog
import com.prilavel.roomdiscovery.ui.dialogs.EditingKioskModeDialog
import com.prilavel.roomdiscovery.ui.dialogs.SetPasswordDialog
import com.prilavel.roomdiscovery.ui.settings.AboutFragment
import com.prilavel.roomdiscovery.ui.settings.AdditionalSettingsFragment
import com.prilavel.roomdiscovery.ui.settings.SettingsMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The older screens stay in the build unrouted; each still opens with the views it looks up. */
class OlderScreensTest : AppTest() {
    @Test
    fun olderScreensOpen() {
        launch(RoomWebActivity::class.java, Intent(app, RoomWebActivity::class.java).putExtra("URL", "127.0.0.1:8080/room"))
        val main = launch(MainActivity::class.java)
        // The start screen is loaded explicitly and waited for before the screens are swapped in.
        main.loadStartScreenFragment()
        waitUntil { main.supportFragmentManager.fragments.isNotEmpty() }
        val screens = listOf<Fragment>(
            ListFragment(), SettingsMenuFragment(), AboutFragment(), AdditionalSettingsFragment()
        )
        for (screen in screens) {
            // commitNow makes sure the view exists when it is asserted.
            main.supportFragmentManager.beginTransaction().replace(R.id.container, screen).commitNow()
            assertTrue(screen.view != null)
        }
        // Each dialog is dismissed before the next one, so only one is on screen at a time.
        for (dialog in listOf<DialogFragment>(AddOrEditRoomFragmentDialog(), EditingKioskModeDialog(), SetPasswordDialog())) {
            dialog.show(main.supportFragmentManager, null)
            waitUntil { dialog.dialog?.isShowing == true }
            dialog.dismiss()
        }
    }

    @Test
    fun olderRoomPageRefusesABadCertificate() {
        val page = launch(RoomWebActivity::class.java, Intent(app, RoomWebActivity::class.java).putExtra("URL", "127.0.0.1:8080/room"))
        var cancelled = false
        val handler = object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }
        // The view and the error are null, so the client has to cancel without reading either of
        // them.
        shadowOf(page.findViewById<WebView>(R.id.webview)).webViewClient.onReceivedSslError(null, handler, null)
        assertTrue(cancelled)
    }

    @Test
    fun olderKioskManagerKeepsTheDeviceOwnerRights() {
        // With the app made device owner in the shadow DevicePolicyManager, enableKioskMode has to
        // return true.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(AdminReceiver.getComponentName(app))
        assertTrue(KioskModeManager(launch(MainActivity::class.java)).enableKioskMode())
    }

    @Test
    fun savingThePinnedRoomsKeepsTheOtherSettings() {
        val preferences = PreferenceHelper(app)
        preferences.setKioskModePassword("1234")
        // Writing the pinned set after the password must not wipe the password.
        preferences.setPinnedEndpoints(setOf("7"))
        assertEquals("1234", preferences.kioskModePassword)
        assertEquals(setOf("7"), preferences.pinedEndpoints)
    }

    @Test
    fun setPasswordContinuesOnlyWhileBothFieldsMatch() {
        val dialog = SetPasswordDialog()
        dialog.show(launch(MainActivity::class.java).supportFragmentManager, null)
        waitUntil { dialog.dialog?.isShowing == true }
        val field = { id: Int -> dialog.dialog!!.findViewById<TextView>(id) }
        field(R.id.passwordEditText).text = "1234"
        field(R.id.repeatEditText).text = "1234"
        // The button is on while both fields hold 1234, and a longer first entry turns it off.
        assertTrue(field(R.id.btnContinue).isEnabled)
        field(R.id.passwordEditText).text = "12345"
        assertFalse(field(R.id.btnContinue).isEnabled)
    }

    @Test
    fun olderScreensThatTheSystemRecreatesKeepWorking() {
        // setup brings the activity to resumed, and recreate rebuilds it the way a configuration
        // change would.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            controller.get().loadStartScreenFragment()
            shadowOf(Looper.getMainLooper()).idle()
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            val room = RoomEndpoint("Lab", null, "http://host/lab", 5L)
            // The insert runs on the app's executor, and get() blocks until it returns the row id,
            // which becomes the room's uid.
            room.uid = App.getThreadPoolExecutor().submit<Long> { App.getDb().roomDAO().insert(room) }.get()
            val viewModel = ViewModelProvider(controller.get())[EndpointListViewModel::class.java]
            // The list is set directly on the view model, which survives recreate.
            viewModel.roomList.value = mutableListOf(room)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.container) is ListFragment)
            // The list may reload from the database, so the test waits until the inserted room is
            // in it.
            waitUntil { viewModel.roomList.value!!.any { it.uid == room.uid } }

            // The tag lets the recreated dialog be found again.
            AddOrEditRoomFragmentDialog.getInstance(room).show(controller.get().supportFragmentManager, "edit")
            shadowOf(Looper.getMainLooper()).idle()
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            val edit = controller.get().supportFragmentManager.findFragmentByTag("edit")!!.requireView()
            // After recreate, the dialog is still in edit mode and still shows the room's URL.
            assertEquals(app.getString(R.string.edit_btn), edit.findViewById<TextView>(R.id.dialog_title).text.toString())
            assertEquals("http://host/lab", edit.findViewById<TextView>(R.id.urlEditText).text.toString())
        } finally {
            // The controller is taken to destroyed in finally, so a failed assertion doesn't leave
            // it running.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun networkMonitorFollowsTheNetworks() {
        val monitor = ConnectionStateMonitor.getInstance()
        monitor.enable(app)
        val wifi = Network(101)
        val cellular = Network(102)
        // With two networks up and one lost, the monitor still reports a network because the other
        // remains; losing the last one makes it unavailable.
        monitor.onAvailable(wifi)
        monitor.onAvailable(cellular)
        monitor.onLost(wifi)
        assertTrue(monitor.isNetworkAvailable)
        monitor.onLost(cellular)
        assertFalse(monitor.isNetworkAvailable)
    }
}
