/*
 * Turns a string into its MD5 digest as lowercase hex.
 */
package com.prilavel.roomdiscovery.utils

import java.math.BigInteger
import java.security.MessageDigest

object HashHelper {
    fun getMD5Hash(input: String): String {
        val bytes = MessageDigest
            .getInstance("MD5")
            .digest(input.toByteArray())
        // toString(16) drops leading zero digits, and padStart restores the full 32.
        return BigInteger(1, bytes).toString(16).padStart(32, '0')
    }
}
