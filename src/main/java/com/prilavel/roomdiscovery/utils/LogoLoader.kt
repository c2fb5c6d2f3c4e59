/*
 * Reads a logo image from a fixed system media path as a decoded bitmap, or checks that the file
 * exists.
 */
package com.prilavel.roomdiscovery.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

internal class LogoLoader {

    /**
     * Gives null when decoding throws, and decodeFile also returns null for a missing or
     * undecodable file.
     */
    fun getLogoBitmap(): Bitmap? {
        return try {
            BitmapFactory.decodeFile(IMAGE_PATH)
        } catch (e: Exception) {
            null
        }
    }

    fun logoExists(): Boolean {
        return File(IMAGE_PATH).exists()
    }

    companion object {
        private const val IMAGE_PATH = "/system/media/tc_discovery/logo.png"
    }
}
