/*
 * Puts the device into a locked single-app mode and takes it back out, using the rights of a
 * device-owner app. Construction and each public switch first run initManager, which finds the
 * admin component and the policy service. enableKioskMode allow-lists this package for lock task,
 * applies lock-task features and user restrictions, then either launches the kiosk package locked
 * or locks the current task. disableKioskMode only acts when the task is fully locked. Failures
 * are appended to a shared-preferences log and shown as a toast.
 */
package com.prilavel.roomdiscovery.kiosk

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.UserManager.DISALLOW_ADD_USER
import android.os.UserManager.DISALLOW_ADJUST_VOLUME
import android.os.UserManager.DISALLOW_CREATE_WINDOWS
import android.os.UserManager.DISALLOW_FACTORY_RESET
import android.os.UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA
import android.os.UserManager.DISALLOW_SAFE_BOOT
import android.widget.Toast
import com.prilavel.roomdiscovery.App
import com.prilavel.roomdiscovery.data.kiosk.AdminReceiver

class KioskModeManager(private val activity: Activity) {
    /**
     * Set by initManager, which init calls, so both fields are ready before any public method
     * runs.
     */
    private lateinit var mAdminComponentName: ComponentName
    private lateinit var mDevicePolicyManager: DevicePolicyManager

    init {
        initManager()
    }

    private fun initManager(){
        mAdminComponentName =  AdminReceiver.getComponentName(activity)
        mDevicePolicyManager = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        try {
            // The device owner stays an admin: the kiosk calls below use its rights
            if (!mDevicePolicyManager.isDeviceOwnerApp(activity.packageName))
                mDevicePolicyManager.removeActiveAdmin(mAdminComponentName)
        } catch (se: SecurityException) {
            saveLog(se.message!!)
            Toast.makeText(activity, se.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only when every policy call succeeds; a SecurityException is logged and gives
     * false.
     */
    fun enableKioskMode(): Boolean {
        initManager()
        return try {
            // The allow-list is replaced, not extended, so after this call this package is the
            // only one that may enter lock task.
            mDevicePolicyManager.setLockTaskPackages(mAdminComponentName, arrayOf(activity.packageName))
            val options = ActivityOptions.makeBasic()
            // setLockTaskEnabled exists from API 28; on older versions the options carry no lock
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                options.setLockTaskEnabled(true)
            }
            customizeUi()
            val intent = activity.packageManager.getLaunchIntentForPackage(
                KIOSK_PACKAGE
            )
           // With no launch intent for KIOSK_PACKAGE, the current activity's own task is locked
           // instead.
           if (intent != null) {
               activity.startActivity(intent, options.toBundle())
            } else {
                activity.startLockTask()
            }
            true
        } catch (e: SecurityException) {
            saveLog(e.message!!)
            Toast.makeText(activity,e.message, Toast.LENGTH_SHORT).show()
            false
        }
    }

    private fun customizeUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // LOCK_TASK_FEATURE_NONE turns off every lock task feature, so home, overview,
            // notifications and the global actions menu stay hidden while locked.
            mDevicePolicyManager.setLockTaskFeatures(mAdminComponentName, DevicePolicyManager.LOCK_TASK_FEATURE_NONE)
        }

        // Adding these restrictions needs owner rights, so on a device without them this loop
        // throws the SecurityException that enableKioskMode catches.
        val restrictions = arrayOf(
            DISALLOW_FACTORY_RESET,
            DISALLOW_SAFE_BOOT,
            DISALLOW_MOUNT_PHYSICAL_MEDIA,
            DISALLOW_ADJUST_VOLUME,
            DISALLOW_ADD_USER,
            DISALLOW_CREATE_WINDOWS
        )

        for (restriction in restrictions) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName, restriction)
        }
    }

    fun disableKioskMode(): Boolean {
        initManager()
        return try {
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the LOCKED state is handled; in the PINNED state or when unlocked, nothing
            // changes and the result is still true.
            if (am.lockTaskModeState ==
                ActivityManager.LOCK_TASK_MODE_LOCKED) {
                activity.stopLockTask()
                // Clearing the allow-list after stopping means this package cannot lock again
                // until enableKioskMode sets the list again.
                mDevicePolicyManager.setLockTaskPackages(
                    mAdminComponentName,
                    arrayOf()
                )
            }
            true
        } catch (e: RuntimeException) {
            saveLog(e.message!!)
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
            false
        }
    }

    fun isAdmin(): Boolean {
        // mDevicePolicyManager is already set here because init ran initManager.
        val isOwner = mDevicePolicyManager.isDeviceOwnerApp(activity.packageName)
        // Requires the app to be built as test-only in addition to being device owner
        val isTestOnly = activity.packageManager.getApplicationInfo(activity.packageName, 0).flags and ApplicationInfo.FLAG_TEST_ONLY != 0
        return isOwner && isTestOnly
    }
    private fun saveLog(message:String){
        val key = App.SAVE_LOG
        val preferences = activity.getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE)
        // A set keeps each distinct message once, so repeated errors add no new entries.
        val savedLog: MutableSet<String> = mutableSetOf()
        if (preferences.contains(key))  {
            // The stored set is copied into a new one because the set that getStringSet returns
            // must not be modified.
            val log = preferences.getStringSet(key, null)!!
            savedLog.addAll(log)
        }
        savedLog.add(message)
        val editor =  preferences.edit()
        editor.putStringSet(key, savedLog)
        editor.apply()
    }

    companion object{
        const val KIOSK_PACKAGE = "com.prilavel.roomdiscovery.kiosk"
    }

}
