/*
 * Keeps a log of timestamped messages as a string set in private shared preferences, under the
 * App.LOG_FILE_NAME file and App.SAVE_LOG key. saveLog loads the stored set, adds the new line,
 * trims the set to MAX_NUMBER_OF_LOGS_TO_SAVE and writes it back asynchronously.
 * checkNumbersOfLogs removes the whole set once it holds more than MAX_NUMBER_OF_LOGS_TO_DELETE
 * entries.
 */
package com.prilavel.roomdiscovery.presentation.helpers

import android.content.Context
import android.icu.text.SimpleDateFormat
import com.prilavel.roomdiscovery.App
import java.util.Date
import java.util.Locale

object LogHelper {

    private const val MAX_NUMBER_OF_LOGS_TO_SAVE = 1000

    private const val MAX_NUMBER_OF_LOGS_TO_DELETE = 5000

    fun saveLog(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return

        val preferences = context.getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE)

        val logMessage = "${getCurrentDateTime()} $message"
        val existingLogs = mutableSetOf<String>()

        preferences.getStringSet(App.SAVE_LOG, null)?.let { existingLogs.addAll(it) }

        // Because this is a set, a message repeated within the same second matches an existing
        // entry and is not stored twice.
        existingLogs.add(logMessage)
        // Drop entries until the stored log fits the limit
        while (existingLogs.size > MAX_NUMBER_OF_LOGS_TO_SAVE) {
            // The copy iterates in the order the loaded entries were added, so first() may not
            // return the oldest message.
            existingLogs.remove(existingLogs.first())
        }

        preferences.edit()
            .apply {
                putStringSet(App.SAVE_LOG, existingLogs)
            }.apply()
    }

    fun checkNumbersOfLogs(context: Context) {
        val preferences = context.getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE)

        val existingLogs = preferences.getStringSet(App.SAVE_LOG, null)

        if (existingLogs.orEmpty().size > MAX_NUMBER_OF_LOGS_TO_DELETE) {
            preferences.edit()
                .apply {
                    remove(App.SAVE_LOG)
                }.apply()
        }
    }

    private fun getCurrentDateTime():String {
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
        return "[${sdf.format(Date())}]"
    }
}
