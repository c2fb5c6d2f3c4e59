/*
 * Decodes an image file at a path into a Bitmap and returns null on any exception instead of
 * throwing.
 */
package com.prilavel.roomdiscovery.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileNotFoundException

object BitmapLoader {
    fun getBitmapFromPath(imagePath: String?): Bitmap? {
        try {
            try {
                // decodeFile itself returns null when the file cannot be decoded.
                return BitmapFactory.decodeFile(imagePath)
            } catch (e: FileNotFoundException) {
                return null
            }
        }catch (e: Exception) {
            return null
        }
    }
}
