/*
 * Keeps the About screen's log lines in a StateFlow and runs loading, clearing and export on the
 * IO dispatcher. Clearing reloads afterwards so collectors see the emptied list, and export
 * reports its result with a toast on the main thread.
 */
package com.prilavel.roomdiscovery.presentation.fragments.about_fragment

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogExporter
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AboutViewModel : ViewModel() {

    private var _logs = MutableStateFlow<List<String>>(emptyList())
    private val logs = _logs.asStateFlow()

    /**
     * This overload returns the read-only flow; the one taking a Context refreshes it.
     */
    fun getLogs() = logs

    fun getLogs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Replaces the whole list; StateFlow passes it on only if it differs from the current
            // value.
            _logs.emit(value = LogSaver.getLogs(context))
        }
    }

    fun clearLogs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            LogSaver.clearLogs(context)
            getLogs(context)
        }
    }

    fun downloadLogs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = LogExporter.saveLogsToDownloads(context)
            // The toast has to be shown on the main thread, so the result is passed back from IO.
            withContext(Dispatchers.Main) {
                showResultToast(context, result)
            }
        }
    }

    /**
     * On success the message names the Downloads directory.
     */
    internal fun showResultToast(context: Context, success: Boolean) {
        val message = if (success) {
            context.getString(
                R.string.logs_saved,
                Environment.DIRECTORY_DOWNLOADS
            )
        } else {
            context.getString(R.string.error_while_saving_logs)
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
