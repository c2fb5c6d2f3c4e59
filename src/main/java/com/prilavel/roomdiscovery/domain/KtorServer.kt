/*
 * Runs an embedded Ktor CIO HTTP server on the device that serves a log archive from a single GET
 * route. start builds and launches the engine once and keeps it in server, so repeated calls are
 * ignored until stop clears it. Requests to the logs path go through handleLogsRequest, which
 * checks the bearer token, asks LogExporter for the archive file and streams it back with device
 * serial and app version headers. Any failure while preparing the archive becomes a 500 response.
 */
package com.prilavel.roomdiscovery.domain

import android.content.Context
import android.util.Log
import com.prilavel.roomdiscovery.presentation.helpers.InfoHelper
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogExporter
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondFile
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

/**
 * An empty token turns off the Authorization check, and port defaults to 8080.
 */
class KtorServer(private val context: Context, private val token: String, private val port: Int = 8080) {
    /**
     * Non-null only between start and stop, and used by both as the running flag.
     */
    private var server: ApplicationEngine? = null

    fun start() {
        if (server != null) {
            Log.i(TAG, "Server already started")
            return
        }

        server = embeddedServer(CIO, port = port, host = "0.0.0.0") {
            routing {
                trace { Log.i(TAG, "TRACE: ${it.buildText()}") }

                get(LOGS_API) {
                    call.handleLogsRequest()
                }
            }
        }
        // wait = false returns at once instead of blocking the caller until shutdown.
        server?.start(wait = false)

        Log.i(TAG, "Server started on port $port")

        // Gathers the addresses of every interface but logs only the IPv4 ones, so IPv6 addresses
        // are skipped.
        val ifaces = NetworkInterface.getNetworkInterfaces()
        val ips = mutableListOf<InetAddress>()
        for (iface in ifaces.toList()) {
            ips.addAll(iface.inetAddresses.toList())
        }
        ips.filterIsInstance<Inet4Address>().forEach { ip ->
            Log.i(TAG, "IP = ${ip.hostAddress}")
        }
        Log.d(TAG, "ip ${InfoHelper.getEthernetIpAddress()}")
    }

    fun stop() {
        // Gives in-flight calls 1000 ms of grace and forces shutdown after 2000 ms. Clearing
        // server lets start run again, and calling stop before start does nothing.
        server?.stop(1000, 2000)
        server = null
        Log.i(TAG, "Server stopped")
    }

    private suspend fun ApplicationCall.handleLogsRequest() {
        // With a token configured, only a request that carries it gets the logs
        if (token.isNotEmpty() && request.headers[HttpHeaders.Authorization] != "Bearer $token") {
            respond(HttpStatusCode.Unauthorized, "Unauthorized")
            return
        }
        try {
            // The request ID is only logged, and logs as null when the header is absent.
            val requestId = request.headers[REQUEST_ID]
            Log.i(TAG, "Logs request received, requestId=$requestId")

            val file = LogExporter.getFileForUpload(context)
            if (file == null) {
                respond(HttpStatusCode.InternalServerError, "Cannot create logs archive")
                return
            }

            // Headers are set before respondFile because they must be sent before the body. For
            // example, a file named logs.zip gives attachment; filename="logs.zip".
            response.header(HttpHeaders.ContentDisposition, "$CONTENT_DISPOSITION\"${file.name}\"")
            response.header(TABLET_SERIAL, InfoHelper.getDeviceSerialNumber(context))
            response.header(APP_VERSION, InfoHelper.getAppVersion())

            respondFile(file)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle logs request. Exception: $e")
            respond(HttpStatusCode.InternalServerError, "Internal server error")
        }
    }

    companion object {
        internal val TAG = KtorServer::class.simpleName
        private const val REQUEST_ID = "X-Request-ID"
        private const val CONTENT_DISPOSITION = "attachment; filename="
        private const val TABLET_SERIAL = "X-TCG-Tablet-Serial"
        private const val APP_VERSION = "X-TCG-Tablet-App-Version"

        /**
         * The only route the server exposes, and the one handleLogsRequest answers.
         */
        internal const val LOGS_API = "/api/v1/logs/archive"
    }
}
