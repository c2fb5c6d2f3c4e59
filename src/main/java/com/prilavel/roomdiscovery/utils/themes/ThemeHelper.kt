/*
 * Maps the three theme choices to AppCompat night modes and works out whether dark colors are in
 * effect. A saved theme string is turned back into a Theme by comparing it with each object's
 * name, and isDarkTheme reads that string through DataStoreManager, asking the device
 * configuration only when System is chosen.
 */
package com.prilavel.roomdiscovery.utils.themes

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import kotlinx.coroutines.flow.firstOrNull

object ThemeHelper {
    /**
     * Sets the process-wide default night mode used by AppCompat activities.
     */
    fun applyTheme(theme: Theme) {
        when (theme) {
            Theme.Dark -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            Theme.Light -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            Theme.System -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }


    /**
     * Matching is exact and case-sensitive: "Dark" gives Dark, while "dark" or an empty string
     * falls through to System.
     */
    fun stringToTheme(themeStr: String): Theme {
        return if (themeStr == Theme.System.toString()) {
            Theme.System
        } else if (themeStr == Theme.Light.toString()) {
            Theme.Light
        } else if (themeStr == Theme.Dark.toString()) {
            Theme.Dark
        } else {
            Theme.System
        }
    }

    suspend fun isDarkTheme(ctx: Context): Boolean {
        // Only the first emitted value is read; an empty flow or a null value returns false.
        val savedThemeString = DataStoreManager(ctx).getTheme().firstOrNull() ?: return false
        val savedTheme = stringToTheme(savedThemeString)

        return when (savedTheme) {
            Theme.Dark -> true
            Theme.Light -> false
            Theme.System -> {
                // Masking keeps only the night bits of uiMode, so other mode flags cannot affect
                // the comparison.
                val currentNightMode = ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                currentNightMode == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }
}
