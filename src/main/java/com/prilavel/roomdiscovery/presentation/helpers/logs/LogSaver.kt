/*
 * Keeps an app log as one newline-joined string under App.SAVE_LOG in a private SharedPreferences
 * file. saveLog reads the whole list, appends a timestamped line, drops the oldest lines above
 * 1000 and writes everything back with apply. apply updates memory at once and writes to disk
 * asynchronously. getLogs splits the string back into lines. If the key holds a string set,
 * getLogs rewrites it in the single-string format.
 */
package com.prilavel.roomdiscovery.presentation.helpers.logs

import android.content.Context
import android.content.SharedPreferences
import android.icu.text.SimpleDateFormat

import com.prilavel.roomdiscovery.App
import java.util.Date
import java.util.Locale

object LogSaver {

    private const val MAX_NUMBER_OF_LOGS_TO_SAVE = 1000
    /**
     * Equals 5000; checkNumbersOfLogs clears everything once the stored count exceeds it.
     */
    private const val MAX_NUMBER_OF_LOGS_TO_DELETE = 5 * MAX_NUMBER_OF_LOGS_TO_SAVE

    fun clearLogs(context: Context) {
        val sharedPreferences = getSharedPreference(context)
        val editor = sharedPreferences.edit()
        editor.remove(App.SAVE_LOG)
        editor.apply()
    }

    fun saveLog(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return

        val sharedPreferences = getSharedPreference(context)
        val updatedLogs = getLogs(context).toMutableList()
        // A message containing newlines reads back as several entries and counts as several toward
        // the cap.
        updatedLogs.add("${getCurrentDateTime()} $message")

        // With 1000 stored, adding one gives 1001, and removing index 0 drops the oldest entry to
        // get back to 1000.
        while (updatedLogs.size > MAX_NUMBER_OF_LOGS_TO_SAVE) {
            updatedLogs.removeAt(0)
        }

        val editor = sharedPreferences.edit()
        editor.putString(App.SAVE_LOG, updatedLogs.joinToString("\n"))
        editor.apply()
    }

    fun checkNumbersOfLogs(context: Context) {
        val sharedPreferences = getSharedPreference(context)
        val currentLogs = getLogs(context)

        // The key is removed outright rather than trimmed, so 5001 entries become zero.
        if (currentLogs.size > MAX_NUMBER_OF_LOGS_TO_DELETE) {
            val editor = sharedPreferences.edit()
            editor.remove(App.SAVE_LOG)
            editor.apply()
        }
    }

    fun getLogs(context: Context): List<String> {
        val sharedPreferences = getSharedPreference(context)

        return try {
            val logString = sharedPreferences.getString(App.SAVE_LOG, "") ?: ""
            // The empty check matters because splitting "" would yield a single empty entry
            // instead of an empty list.
            if (logString.isEmpty()) emptyList() else logString.split("\n")
        } catch (e: ClassCastException) {
            // Logs stored as a string set are converted to the single-string format
            migrateLogs(sharedPreferences)
        }
    }

    private fun migrateLogs(preferences: SharedPreferences): List<String> {
        val oldLogs = try {
            // A value that is neither a string nor a set ends up as an empty set, and the key is
            // then overwritten with an empty string.
            preferences.getStringSet(App.SAVE_LOG, emptySet()) ?: emptySet()
        } catch (e: ClassCastException) {
            emptySet()
        }
        // String set order is not guaranteed, so migrated entries may not keep their original
        // order.
        val newLogString = oldLogs.joinToString("\n")
        val editor = preferences.edit()
        editor.putString(App.SAVE_LOG, newLogString)
        editor.apply()
        return oldLogs.toList()
    }

    private fun getCurrentDateTime(): String {
        // Each line is prefixed with a bracketed day-month-year and 24-hour time stamp in the
        // device locale.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
        return "[${dateFormat.format(Date())}]"
    }

    private fun getSharedPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE)
    }
}
