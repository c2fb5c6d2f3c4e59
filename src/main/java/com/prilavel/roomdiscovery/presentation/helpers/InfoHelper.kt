/*
 * Collects device and app details as strings. OS release, SDK level, model and a fixed app version
 * are read once when the object is first used. The Android ID, the first IPv4 address of an active
 * wired interface and the current WebView package's version name are looked up on each call. The
 * network lookup returns an empty string when nothing matches or any exception occurs. The WebView
 * lookup returns an empty string only when the package lookup throws NameNotFoundException.
 */
package com.prilavel.roomdiscovery.presentation.helpers

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.webkit.WebView

import java.net.NetworkInterface
import java.util.Collections

object InfoHelper {
    /**
     * Build values are constant for the process, so caching them at object initialisation gives
     * the same result as reading them on every call.
     */
    private val osVersion = Build.VERSION.RELEASE

    /**
     * Hard-coded, not read from the package manager, so it reports this literal whatever the
     * installed build is.
     */
    private val appVersion = "2.0.0.8"

    private val sdkVersion = Build.VERSION.SDK_INT.toString()

    private val deviceModel = Build.MODEL

    /**
     * Returns the Settings.Secure ANDROID_ID value, not a hardware serial number.
     */
    fun getDeviceSerialNumber(context: Context) : String {
        return Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ANDROID_ID)
    }

    fun getOsVersion() : String {
       return osVersion
    }

    fun getAppVersion() : String {
        return appVersion
    }

    fun getSDKVersion() : String {
        return sdkVersion
    }

    fun getDeviceModel() : String {
        return deviceModel
    }

    fun getEthernetIpAddress(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                // Accepts names starting with "eth" (such as "eth0") or containing "ethernet" in
                // any case, so interfaces like "wlan0" are skipped.
                if (!(networkInterface.name.startsWith("eth") || networkInterface.name.contains("ethernet",ignoreCase = true))) continue
                val addresses = Collections.list(networkInterface.inetAddresses)
                for (address in addresses) {
                    if (!address.isLoopbackAddress && address != null) {
                        val host = address.hostAddress
                        if (host != null && !host.contains(":")) {
                            return host
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @Suppress("DEPRECATION")
    fun getWebViewVersion(context: Context): String {
        try {
            // getCurrentWebViewPackage exists only from API 26; below that the package stays null
            // and the result becomes "Unknown version".
            val webViewPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebView.getCurrentWebViewPackage()
            } else {
                null
            }

            val webViewPackageInfo: PackageInfo? = if (webViewPackage != null) {
                // API 33 added the PackageInfoFlags overload and deprecated the int-flag one,
                // hence the suppression above; flags 0 request no extra package details.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(webViewPackage.packageName, PackageManager.PackageInfoFlags.of(0L))
                } else {
                    context.packageManager.getPackageInfo(webViewPackage.packageName, 0)
                }
            } else {
                null
            }

            // A missing package or a null versionName gives "Unknown version", while a failed
            // package lookup gives "" below.
            return webViewPackageInfo?.versionName ?: "Unknown version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }
}
