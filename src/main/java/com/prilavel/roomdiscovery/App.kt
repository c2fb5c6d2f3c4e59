/*
 * Sets up process-wide state when the application starts and exposes it through companion fields
 * that other code reads statically. onCreate reads the app version, builds the Room database that
 * getDb returns, starts an asynchronous theme restore on the main dispatcher, and then checks for
 * the Play Store package and the WebView's Chrome version. The database is lateinit, so getDb must
 * not be called before onCreate has run. The theme coroutine reads only the first stored theme
 * value and may finish after onCreate returns.
 */
package com.prilavel.roomdiscovery

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import androidx.room.Room
import com.prilavel.roomdiscovery.data.room_sql.AppDatabase
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import com.prilavel.roomdiscovery.utils.themes.ThemeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class App : Application() {

    companion object {
        var playMarketEnabled = true
        @JvmField
        var versionBrowserOld = false
        private const val NAME_CHROME = "Chrome/"
        private const val DEFAULT_VERSION_CHROME = 65
        const val SAVE_LOG = "SAVE_LOG"
        const val LOG_FILE_NAME = "LOG_ROOM"
        private const val DB_NAME = "room_endpoints_legacy.db"

        @JvmField
        var versionName: String = ""
        private lateinit var database: AppDatabase
        private val threadPoolExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        /** Runs the older screens' database work off the main thread, one task after another. */
        @JvmStatic
        fun getThreadPoolExecutor(): ExecutorService = threadPoolExecutor

        /** The older screens' database. */
        @JvmStatic
        fun getDb(): AppDatabase = database
    }

    override fun onCreate() {
        super.onCreate()
        // PackageInfo.versionName is nullable, so the field falls back to an empty string when it
        // is missing.
        versionName = packageManager.getPackageInfoCompat(packageName).versionName ?: ""
        database = Room.databaseBuilder(this, AppDatabase::class.java, DB_NAME).build()
        CoroutineScope(Dispatchers.Main).launch {
            val themeManager = DataStoreManager(this@App)
            ThemeHelper.applyTheme(ThemeHelper.stringToTheme(themeManager.getTheme().first()))
        }
        playMarketEnabled()
        checkVersionBrowser()
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and the catch
     * records the store as absent in that case.
     */
    private fun playMarketEnabled() {
        try {
            packageManager.getPackageInfoCompat("com.android.vending", 0)
            playMarketEnabled = true
        } catch (e: Exception) {
            playMarketEnabled = false
            e.printStackTrace()
        }
    }

    // Marks the WebView as old when its Chrome major version is below DEFAULT_VERSION_CHROME
    private fun checkVersionBrowser() {
        try {
            val webView = WebView(this)
            val userAgent = webView.settings.userAgentString
            val chromeIndex = userAgent.indexOf(NAME_CHROME)
            if (chromeIndex >= 0) {
                // Example: for "... Chrome/64.0.3282.137 Mobile Safari/537.36", the substring
                // starts at "Chrome/" and drops the last character, number becomes
                // "Chrome/64.0.3282.137", value becomes "64.0.3282.137", the digits before the
                // first dot give 64, and 64 < 65 sets the flag; if no space follows the Chrome
                // token, the flag keeps its previous value.
                val browser = userAgent.substring(chromeIndex, userAgent.length - 1)
                val endIndex = browser.indexOf(" ")
                if (endIndex >= 0) {
                    val number = browser.substring(0, endIndex)
                    val value = number.replace(NAME_CHROME, "")
                    val dotIndex = value.indexOf(".")
                    if (dotIndex > 0) {
                        val intValue = value.substring(0, dotIndex).replace("[^0-9]".toRegex(), "")
                        if (intValue.isNotEmpty()) {
                            versionBrowserOld = intValue.toInt() < DEFAULT_VERSION_CHROME
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Android 13 (TIRAMISU) and later take the flags as a PackageInfoFlags object, while older
     * releases use the int overload.
     */
    fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        ) else getPackageInfo(packageName, flags)

}
