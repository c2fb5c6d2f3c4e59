/*
 * Moves the hosting activity into and out of Android lock task mode through DevicePolicyManager
 * and the app's admin component. enable and disable each rerun initManager, which refreshes both
 * handles first. enable allows the package to lock, strips lock task features and adds user
 * restrictions. It then launches the kiosk package with lock-task options, or locks the current
 * activity. Security failures are shown as a toast and reported as a false result.
 */
package com.prilavel.roomdiscovery.data.kiosk

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.UserManager
import android.widget.Toast

import com.prilavel.roomdiscovery.domain.repository.KioskModeRepository

class KioskModeRepositoryImpl(
    private val activity: Activity
) : KioskModeRepository {
    /**
     * These are first set by the init block, and isAdmin relies on that because it does not call
     * initManager itself.
     */
    private lateinit var mAdminComponentName: ComponentName
    private lateinit var mDevicePolicyManager: DevicePolicyManager

    init {
        initManager()
    }

    override fun enable(): Boolean {
        initManager()
        try {
            // The package must be allowed to lock before either launch path below runs. Without
            // device owner rights this throws a SecurityException, which is caught below.
            mDevicePolicyManager.setLockTaskPackages(
                mAdminComponentName, arrayOf(activity.packageName)
            )
            val options = ActivityOptions.makeBasic()
            // setLockTaskEnabled exists only from API 28, so on older devices the options bundle
            // carries no lock-task flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                options.setLockTaskEnabled(true)
            }
            customizeUi()
            val launchIntent = activity.packageManager.getLaunchIntentForPackage(KIOSK_PACKAGE)
            // If the kiosk package has no launch intent, the current activity is locked instead.
            if (launchIntent != null) activity.startActivity(launchIntent, options.toBundle()) else activity.startLockTask()
            return true
        } catch (e: SecurityException) {
            // Only SecurityException is caught here, so other runtime failures propagate to the
            // caller.
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Disables lock task features and applies kiosk user restrictions
     */

    private fun customizeUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mDevicePolicyManager.setLockTaskFeatures(
                mAdminComponentName,
                DevicePolicyManager.LOCK_TASK_FEATURE_NONE
            )
        }
        val restrictions = arrayOf(
            UserManager.DISALLOW_FACTORY_RESET,
            UserManager.DISALLOW_SAFE_BOOT,
            UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
            UserManager.DISALLOW_ADJUST_VOLUME,
            UserManager.DISALLOW_ADD_USER,
            UserManager.DISALLOW_CREATE_WINDOWS
        )
        restrictions.forEach { restriction ->
            mDevicePolicyManager.addUserRestriction(mAdminComponentName, restriction)
        }
    }

    override fun disable(): Boolean {
        initManager()
        try {
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Lock task is stopped and the allow list emptied only in the LOCKED state. In the
            // pinned or unlocked state nothing changes, yet true is still returned.
            if (am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                activity.stopLockTask()
                mDevicePolicyManager.setLockTaskPackages(mAdminComponentName, arrayOf())
            }
            return true
        } catch (e: RuntimeException) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
        return false
    }

    override fun isAdmin(): Boolean {
        val isOwner = mDevicePolicyManager.isDeviceOwnerApp(activity.packageName)
        // The flag is tested by bitmask, so a device owner whose FLAG_TEST_ONLY bit is clear
        // yields false.
        val isTestOnly = activity.packageManager.getApplicationInfo(activity.packageName, 0).flags and ApplicationInfo.FLAG_TEST_ONLY != 0
        return isOwner && isTestOnly
    }

    /**
     * Initialize the Android admin, and Device Policy Manager, then remove the active admin unless
     * it is the device owner, whose rights the kiosk calls use
     */
    private fun initManager() {
        mAdminComponentName = AdminReceiver.getComponentName(activity)
        mDevicePolicyManager = activity.getSystemService(Context.DEVICE_POLICY_SERVICE)
                as DevicePolicyManager
        try {
            if (!mDevicePolicyManager.isDeviceOwnerApp(activity.packageName))
                mDevicePolicyManager.removeActiveAdmin(mAdminComponentName)
        } catch (se: SecurityException) {
            Toast.makeText(activity, se.message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * enable looks up a launch intent for this package.
         */
        const val KIOSK_PACKAGE ="com.prilavel.discoverygazpromneft.kiosk"
    }
}
