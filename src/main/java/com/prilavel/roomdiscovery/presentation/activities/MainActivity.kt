/*
 * Entry screen that sets up the view model, back handling, system bars, logging and crash
 * handling, and may pin the app in lock task mode. It then reads the last used room once from the
 * data store. If a room is stored, it opens the web activity for it and finishes. Otherwise it
 * starts the view model's search and shows the room list fragment. Back presses reach
 * onBackPressedAction and are passed on to the current fragment, and searching is stopped on
 * destroy.
 */
package com.prilavel.roomdiscovery.presentation.activities

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.data.kiosk.AdminReceiver
import com.prilavel.roomdiscovery.databinding.ActivityMainBinding
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.presentation.backpressed.OnBackPressedActivityAction
import com.prilavel.roomdiscovery.presentation.backpressed.OnBackPressedForActivity
import com.prilavel.roomdiscovery.presentation.backpressed.OnBackPressedHandler
import com.prilavel.roomdiscovery.presentation.fragments.RoomListFragment
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import com.prilavel.roomdiscovery.presentation.viewmodels.MainViewModel
import com.prilavel.roomdiscovery.utils.AppConfiguration
import com.prilavel.roomdiscovery.utils.ExceptionHandler
import com.prilavel.roomdiscovery.utils.SystemBarHelper
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), OnBackPressedActivityAction {

    private lateinit var binding: ActivityMainBinding
    private lateinit var _viewModel: MainViewModel
    /**
     * Public read-only access to the view model. Reading it before onCreate assigns the lateinit
     * backing field throws.
     */
    val viewModel: MainViewModel get() = _viewModel


    private val appConfiguration by lazy { AppConfiguration(this) }

    private val dataStoreManager by lazy { DataStoreManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        _viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        OnBackPressedForActivity.setOnBackPressed(this)
        SystemBarHelper.updateSystemBars(window)
        enableLockTaskMode()
        LogSaver.checkNumbersOfLogs(this)
        // Replaces the process-wide default handler for uncaught exceptions on every thread with
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        appConfiguration.presetting()
        // Runs after all setup above. Its launch or fragment choice happens later, on the
        // lifecycle scope.
        observeDataStore()
    }

    private fun observeDataStore() {
        lifecycleScope.launch {
            // first() takes only the currently stored value and stops collecting, so later changes
            // to the stored room relaunch nothing.
            val lastRoomWasOpen = dataStoreManager.getLastUsedRoom().first()
            if (lastRoomWasOpen != null) {
                launchWebActivity(lastRoomWasOpen)
            } else {
                viewModel.startSearching()
                launchFragment(
                    RoomListFragment.newInstance(),
                    RoomListFragment::class.java.simpleName
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called on destroy whichever branch observeDataStore took.
        viewModel.stopSearching()
    }

    // Pins the app (and system settings) in lock task mode when it is a device admin
    private fun enableLockTaskMode() {
        val devicePolicyManager = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val adminComponent = ComponentName(this, AdminReceiver::class.java)

        // Without active device admin, no lock task packages are set and the app is not pinned.
        if (!devicePolicyManager.isAdminActive(adminComponent)) return
        devicePolicyManager.setLockTaskPackages(
            adminComponent, arrayOf(packageName, SETTINGS_PACKAGE_NAME)
        )
        // Lock task starts only if the package list set just above permits this app.
        if (devicePolicyManager.isLockTaskPermitted(adminComponent.packageName)) startLockTask()
    }

    fun launchWebActivity(endpoint: RoomEndpoint) {
        // finish() follows the start, so going back from the web activity does not return to this
        // screen.
        startActivity(RoomWebActivity.newIntent(this, endpoint)).also { finish() }
    }

    private fun launchFragment(fragment: Fragment, fragmentName: String) {

        // Pops the top back stack entry before the replace, so the new fragment takes the previous
        // entry's place instead of stacking on it.
        supportFragmentManager.popBackStack()

        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .addToBackStack(fragmentName).commit()
    }

    override fun onBackPressedAction(callback: OnBackPressedCallback) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        // Fragments that do not implement OnBackPressedHandler get no back action here.
        if (currentFragment != null && currentFragment is OnBackPressedHandler) {
            currentFragment.onBackPressed()
        }
    }

    companion object {
        private const val SETTINGS_PACKAGE_NAME = "com.android.settings"

        /**
         * Process-wide mutable flag that starts as true.
         */
        var isFirstUrlLoading = true
    }
}
