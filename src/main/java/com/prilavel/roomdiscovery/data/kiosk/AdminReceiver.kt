/*
 * Supplies, through a companion helper, the ComponentName for this DeviceAdminReceiver subclass,
 * with the package taken from the application context.
 */
package com.prilavel.roomdiscovery.data.kiosk

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context

/**
 * The app's device admin component; device-owner rights and lock task mode are granted to it.
 */
class AdminReceiver : DeviceAdminReceiver() {

    companion object {
        fun getComponentName(context: Context): ComponentName =
            ComponentName(context.applicationContext, AdminReceiver::class.java)
    }
}
