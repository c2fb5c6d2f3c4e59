/*
 * Tests app start-up, MainActivity's routing and kiosk set-up, and the SettingsActivity screens.
 * Start-up state comes from DataStoreManager, the "LOG_ROOM" preferences and the tc_discovery_*
 * system properties, which the tests set before launching. MainActivity then either starts
 * RoomWebActivity and finishes, or stays and configures lock task mode through DevicePolicyManager
 * when the app is device owner. Process-wide state that a test changes, such as the night mode,
 * the default user agent or the uncaught exception handler, is restored in a finally block.
 */
package com.prilavel.roomdiscovery

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.UserManager
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.button.MaterialButton
import com.prilavel.roomdiscovery.data.kiosk.AdminReceiver
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.events.EventKioskModeChanged
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.activities.RoomWebActivity
import com.prilavel.roomdiscovery.presentation.activities.SettingsActivity
import com.prilavel.roomdiscovery.presentation.dialogs.EditingKioskModeDialog
import com.prilavel.roomdiscovery.presentation.fragments.ChangeThemeFragment
import com.prilavel.roomdiscovery.presentation.fragments.about_fragment.AboutFragment
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import com.prilavel.roomdiscovery.utils.HashHelper
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import com.prilavel.roomdiscovery.utils.themes.Theme
import com.prilavel.roomdiscovery.utils.themes.ThemeHelper
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowSystemProperties

class StartAndSettingsTest : AppTest() {
    private val store get() = DataStoreManager(app)
    private val policy get() = app.getSystemService(DevicePolicyManager::class.java)
    private val admin get() = AdminReceiver.getComponentName(app)

    private fun startMain() = launch(MainActivity::class.java)

    /**
     * Makes the app device owner and also sets FLAG_TEST_ONLY on its installed application info.
     * The test that sets only the owner ends up with a different lock task package list.
     */
    private fun becomeDeviceOwner() {
        shadowOf(policy).setDeviceOwner(admin)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.apply { flags = flags or ApplicationInfo.FLAG_TEST_ONLY }
    }

    @Test
    fun appStartAppliesTheStoredThemeAndNotesTheStoreAndAnOldWebView() {
        runBlocking { store.setTheme(Theme.Dark.toString()) }
        // playMarketEnabled follows whether this package is installed. versionBrowserOld follows
        // the browser major version in the default user agent: 60 counts as old and 120 does not.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux) AppleWebKit/537.36 Chrome/60.0.3112.116 Mobile Safari/537.36")
        try {
            (app as App).onCreate()
            waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
            assertTrue(App.playMarketEnabled)
            assertTrue(App.versionBrowserOld)
            RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux) Chrome/120.0.6099.43 Mobile Safari/537.36")
            shadowOf(app.packageManager).deletePackage("com.android.vending")
            (app as App).onCreate()
            assertFalse(App.playMarketEnabled)
            assertFalse(App.versionBrowserOld)
        } finally {
            // These statics and the night mode outlive the test, so they are reset even when an
            // assertion fails.
            RoboWebSettings.setDefaultUserAgentOverride(null)
            App.versionBrowserOld = false
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    fun lastUsedRoomOpensAtOnce() {
        // With a last used room stored, MainActivity starts RoomWebActivity and finishes without
        // waiting for a tap.
        runBlocking { store.setLastUsedRoom(RoomEndpoint("host/room", "Room", -1L, addedByUser = false)) }
        val main = startMain()
        waitUntil { main.isFinishing }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(RoomWebActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun mainScreenPinsTheTaskPrunesTheLogAndWritesCrashes() {
        // With the owner set but without FLAG_TEST_ONLY, the lock task list also holds the system
        // settings package, and the task is locked at once.
        shadowOf(policy).setDeviceOwner(admin)
        // 5001 stored lines is over the 5000 limit, so starting the main screen wipes the log.
        app.getSharedPreferences("LOG_ROOM", Context.MODE_PRIVATE).edit()
            .putString("SAVE_LOG", (1..5001).joinToString("\n")).commit()
        val main = startMain()
        assertEquals(listOf(app.packageName, "com.android.settings"), policy.getLockTaskPackages(admin).toList())
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, app.getSystemService(ActivityManager::class.java).lockTaskModeState)
        assertEquals(emptyList<String>(), LogSaver.getLogs(app))

        // MainActivity installs a default handler that chains to the one it replaces. The test
        // puts a recording handler in place before launching another MainActivity, and restores
        // the original afterwards.
        val previous = Thread.getDefaultUncaughtExceptionHandler()!!
        var passedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            launch(MainActivity::class.java)
            val crash = IllegalStateException("boom")
            // The crash is written to crash_log.txt in the app's external files directory, then
            // handed on unchanged to the handler that was in place before.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertTrue(File(main.getExternalFilesDir(null), "crash_log.txt").readText().contains("Exception: boom"))
            assertTrue(passedOn === crash)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun terminalPropertiesAreStoredAndTheTerminalUrlOpensOnTheNextStart() {
        // The terminal URL and mode from the system properties are copied into the store, and the
        // URL is also stored as the last used room, so the second start goes straight to
        // RoomWebActivity.
        ShadowSystemProperties.override("tc_discovery_terminal_url", "host/terminal")
        ShadowSystemProperties.override("tc_discovery_terminal_mode", "0")
        startMain()
        waitUntil { runBlocking { store.getLastUsedRoom().first() }?.url == "host/terminal" }
        assertEquals("host/terminal", runBlocking { store.getTerminalUrl().first() })
        assertEquals(0, runBlocking { store.getTerminalMode().first() })

        val next = startMain()
        waitUntil { next.isFinishing }
        assertEquals(RoomWebActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceOwnerWithAnAdminKeyStoresItAndEntersKioskMode() {
        becomeDeviceOwner()
        // The admin key property is stored as the admin password exactly as given, and kiosk mode
        // comes on. Only this package may run in lock task, with no lock task features, and
        // factory reset is disallowed.
        ShadowSystemProperties.override("tc_discovery_admin_key", "stored-key")
        startMain()
        waitUntil { runBlocking { store.isKioskModeOn().first() } }
        assertEquals("stored-key", runBlocking { store.getAdminPassword().first() })
        assertEquals(listOf(app.packageName), policy.getLockTaskPackages(admin).toList())
        assertEquals(DevicePolicyManager.LOCK_TASK_FEATURE_NONE, policy.getLockTaskFeatures(admin))
        assertTrue(app.getSystemService(UserManager::class.java).hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET))
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, app.getSystemService(ActivityManager::class.java).lockTaskModeState)
    }

    @Test
    fun deviceOwnerWithoutAnAdminKeyKeepsTheStoredKioskState() {
        becomeDeviceOwner()
        val activityManager = app.getSystemService(ActivityManager::class.java)
        // A locked task is released on start, and the package list emptied, while the store has
        // kiosk mode off. Once the store says on, the next start pins this package and locks
        // again.
        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED)
        startMain()
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.lockTaskModeState)
        assertEquals(emptyList<String>(), policy.getLockTaskPackages(admin).toList())

        runBlocking { store.setKioskMode(true) }
        startMain()
        assertEquals(listOf(app.packageName), policy.getLockTaskPackages(admin).toList())
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.lockTaskModeState)
    }

    @Test
    fun kioskDialogTogglesTheStoredFlagOnTheRightPassword() {
        runBlocking { store.setAdminPassword(HashHelper.getMD5Hash("prilavel" + "1234")) }
        val settings = launch(SettingsActivity::class.java)
        val dialog = EditingKioskModeDialog()
        dialog.show(settings.supportFragmentManager, null)
        // The dialog reads the stored password as it starts
        val stored = EditingKioskModeDialog::class.java.getDeclaredField("adminPassword").apply { isAccessible = true }
        // Waits for both the dialog's view and its loaded password, so Continue is pressed only
        // after the stored hash is in place.
        waitUntil { dialog.view != null && stored.get(dialog) != "" }
        val view = dialog.requireView()
        view.findViewById<TextView>(R.id.passwordEditText).text = "wrong"
        view.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(app.getString(R.string.error_incorrect_password),
            view.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordTextField).error.toString())
        view.findViewById<TextView>(R.id.passwordEditText).text = "1234"
        view.findViewById<View>(R.id.btnContinue).performClick()
        // The right password turns the stored kiosk flag on and posts a sticky
        // EventKioskModeChanged that carries the new state.
        waitUntil { runBlocking { store.isKioskModeOn().first() } }
        assertTrue(EventBus.getDefault().getStickyEvent(EventKioskModeChanged::class.java).isKioskModeOn)
    }

    @Test
    fun settingsMenuOpensAboutAndNetworkSettingsAndGoesBack() {
        app.getSharedPreferences("LOG_ROOM", Context.MODE_PRIVATE).edit()
            .putString("SAVE_LOG", "[02-01-2024 10:00:00] second\n[01-01-2024 10:00:00] first").commit()
        val settings = launch(SettingsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val line = { id: Int -> settings.findViewById<View>(id) }

        line(R.id.line_about).performClick()
        waitUntil { settings.supportFragmentManager.findFragmentById(R.id.menu_settings) is AboutFragment }
        assertEquals(app.getString(R.string.app_version, "2.0.0.8"), settings.findViewById<TextView>(R.id.version).text.toString())
        val logs = settings.findViewById<ListView>(R.id.list_view)
        assertEquals(listOf("[01-01-2024 10:00:00] first", "[02-01-2024 10:00:00] second"),
            (0 until logs.adapter.count).map { logs.adapter.getItem(it) })
        // Clear empties both the on-screen list and the stored log.
        settings.findViewById<View>(R.id.btn_clear).performClick()
        assertEquals(0, logs.adapter.count)
        assertEquals(emptyList<String>(), LogSaver.getLogs(app))

        // Back from About returns to the menu. Back from the menu restarts MainActivity in a fresh
        // task and finishes settings.
        settings.findViewById<View>(R.id.btnBack).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        line(R.id.line_network_settings).performClick()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).nextStartedActivity.action)

        line(R.id.btnBack).performClick()
        val main = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun themeScreenMarksTheStoredThemeAndAppliesTheTappedOne() {
        runBlocking { store.setTheme(Theme.Dark.toString()) }
        val settings = launch(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.line_theme).performClick()
        waitUntil { settings.findViewById<MaterialButton>(R.id.btnDark)?.isSelected == true }
        settings.findViewById<View>(R.id.btnLight).performClick()
        assertTrue(settings.findViewById<MaterialButton>(R.id.btnLight).isSelected)
        assertFalse(settings.findViewById<MaterialButton>(R.id.btnDark).isSelected)
        try {
            waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO }
            assertEquals(Theme.Light.toString(), runBlocking { store.getTheme().first() })
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeAboutOpensBesideTheMenu() {
        // In landscape the About fragment goes into detail_container, and its menu line stays
        // selected.
        val settings = launch(SettingsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        settings.findViewById<View>(R.id.line_about).performClick()
        waitUntil { settings.supportFragmentManager.findFragmentById(R.id.detail_container) is AboutFragment }
        assertTrue(settings.findViewById<View>(R.id.line_about).isSelected)
    }

    @Test
    fun themeNamesAndPasswordHashes() {
        // Theme names match case-sensitively, with System for an unmatched name such as "dark".
        // The hash helper returns a fixed 32-character hex digest.
        assertEquals(listOf(Theme.Dark, Theme.Light, Theme.System, Theme.System),
            listOf("Dark", "Light", "System", "dark").map(ThemeHelper::stringToTheme))
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HashHelper.getMD5Hash("a"))
        assertEquals(32, HashHelper.getMD5Hash("prilavel1234").length)
    }
}
