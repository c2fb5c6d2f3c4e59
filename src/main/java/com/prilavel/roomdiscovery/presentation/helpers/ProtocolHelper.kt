package com.prilavel.roomdiscovery.presentation.helpers

object ProtocolHelper {
    const val HTTP = "http://"
    const val HTTPS = "https://"

    fun removeProtocol(url: String): String {
        return when {
            url.startsWith(HTTP) -> url.removePrefix(HTTP)
            url.startsWith(HTTPS) -> url.removePrefix(HTTPS)
            else -> url
        }
    }
}
