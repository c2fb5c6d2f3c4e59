/*
 * Starts the app's log server on a local port and reads the logs archive over HTTP. The server
 * answers 500 while no log exists, then a zip holding the log text and device data. With a
 * configured token, it first requires a Bearer header.
 */
package com.prilavel.roomdiscovery

import android.provider.Settings
import com.prilavel.roomdiscovery.domain.KtorServer
import com.prilavel.roomdiscovery.presentation.helpers.InfoHelper
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LogServerTest : AppTest() {
    private fun request(port: Int = 8081): HttpURLConnection =
        URL("http://127.0.0.1:$port/api/v1/logs/archive").openConnection() as HttpURLConnection

    @Test
    fun archiveHoldsTheLogsAndDeviceInfoOr500WithoutLogs() {
        // The serial header and the manifest both take this ANDROID_ID value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "serial-1")
        // An empty token means no authorization is asked for, as the 500 below shows.
        val server = KtorServer(app, "", 8081)
        server.start()
        try {
            // The loop also waits for the server to start: 500 means it is up and no log has been
            // saved yet.
            waitUntil(20_000) { runCatching { request().responseCode }.getOrNull() == 500 }

            LogSaver.saveLog(app, "first line")
            val response = request()
            assertEquals(200, response.responseCode)
            assertEquals("serial-1", response.getHeaderField("X-TCG-Tablet-Serial"))
            assertEquals(InfoHelper.getAppVersion(), response.getHeaderField("X-TCG-Tablet-App-Version"))
            assertTrue(response.getHeaderField("Content-Disposition").matches(Regex("attachment; filename=\"log_.*\\.zip\"")))
            val entries = mutableMapOf<String, String>()
            ZipInputStream(response.inputStream).use { zip ->
                generateSequence { zip.nextEntry }.forEach { entries[it.name] = zip.readBytes().decodeToString() }
            }
            assertTrue(entries.getValue("logs.txt").endsWith("first line"))
            assertTrue(entries.getValue("manifest.json").contains("serial-1"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aConfiguredTokenIsAskedFor() {
        // A separate port keeps this server apart from the other test's server.
        val server = KtorServer(app, "secret", 8082)
        server.start()
        try {
            waitUntil(20_000) { runCatching { request(8082).responseCode }.getOrNull() == 401 }
            val withToken = request(8082).apply { setRequestProperty("Authorization", "Bearer secret") }
            // The answer is 500, not 401: the token passed, and only the missing logs remain.
            assertEquals(500, withToken.responseCode)
        } finally {
            server.stop()
        }
    }
}
