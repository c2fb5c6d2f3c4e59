/*
 * Exposes version strings: the app version from App, the OS release and SDK level from Build, and
 * the current WebView provider's version looked up through the package manager.
 */
package com.prilavel.roomdiscovery.presentation.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import com.prilavel.roomdiscovery.App

object VersionHelper {
    val appVersion: String
        get() = App.versionName

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val sdkVersion: String
        get() = Build.VERSION.SDK_INT.toString()

    fun getWebViewVersion(context: Context): String {
        return try {
            val webViewPackage = WebView.getCurrentWebViewPackage()
            val packageInfo = webViewPackage?.let {
                context.packageManager.getPackageInfo(it.packageName, 0)
            }
            // 如果 versionName 为空，返回默认值
            packageInfo?.versionName ?: "Unknown version"
        }catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup returns an empty string, not the "Unknown version" fallback.
            e.printStackTrace()
            ""
        }
    }
}
