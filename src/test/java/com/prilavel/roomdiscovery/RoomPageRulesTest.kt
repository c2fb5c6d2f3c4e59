/*
 * Checks LogSaver's retention rules and the URL marker kept by WebViewModel. LogSaver keeps its
 * lines in the "LOG_ROOM" preferences under "SAVE_LOG" as one newline-joined string. The tests
 * write that key directly to reach states the log API would not reach quickly, such as a stored
 * string set or more than 5000 lines.
 */
package com.prilavel.roomdiscovery

import android.content.Context
import android.os.Looper
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import com.prilavel.roomdiscovery.presentation.viewmodels.WebViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RoomPageRulesTest : AppTest() {
    @Test
    fun logKeepsTheNewest1000LinesAndIsWipedAbove5000() {
        repeat(1001) { LogSaver.saveLog(app, "line $it") }
        LogSaver.saveLog(app, "")
        val logs = LogSaver.getLogs(app)
        assertEquals(1000, logs.size)
        assertTrue(logs.first().endsWith("] line 1") && logs.last().endsWith("] line 1000"))
        assertTrue(logs.last().matches(Regex("\\[\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}] line 1000")))

        val prefs = app.getSharedPreferences("LOG_ROOM", Context.MODE_PRIVATE)
        // 5001 lines is one over the limit, so the whole log is cleared rather than trimmed to
        // 1000.
        prefs.edit().putString("SAVE_LOG", (1..5001).joinToString("\n")).commit()
        LogSaver.checkNumbersOfLogs(app)
        assertEquals(emptyList<String>(), LogSaver.getLogs(app))
    }

    @Test
    fun logsStoredAsASetAreMigratedToLines() {
        val prefs = app.getSharedPreferences("LOG_ROOM", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("SAVE_LOG", setOf("[01-01-2024 10:00:00] old")).commit()
        assertEquals(listOf("[01-01-2024 10:00:00] old"), LogSaver.getLogs(app))
        assertEquals("[01-01-2024 10:00:00] old", prefs.getString("SAVE_LOG", null))
    }

    @Test
    fun endpointUrlDropsTheTrailingSlashMarker() {
        val viewModel = WebViewModel(app)
        assertEquals("", viewModel.getEndpointUrl())
        viewModel.setEndpoint(RoomEndpoint("host/room/", "Room", -1L, addedByUser = false))
        // Runs the main looper so the value given to setEndpoint has reached endpoint before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("host/room/$", viewModel.endpoint.value!!.url)
        assertEquals("host/room/", viewModel.getEndpointUrl())
    }
}
