/*
 * Saves an uncaught crash's time, message and stack trace to a text file in the app's external
 * files directory. It then passes the crash to whichever default handler existed when this handler
 * was built.
 */
package com.prilavel.roomdiscovery.utils

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read once at construction, so it is the default handler in place before this instance was
     * created.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    // Writes the crash to a log file, then passes it on to the previous handler.
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val file = File(
            context.getExternalFilesDir(null),
            FILE_NAME
        )
        try {
            // FileWriter without append mode truncates, so the file only ever holds the latest
            // crash.
            FileWriter(file).use { fileWriter ->
                PrintWriter(fileWriter).use { printWriter ->
                    printWriter.append(
                        "Time: " +
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                                    Date()
                                ) + "\n"
                    )
                    printWriter.append("Exception: ${throwable.message}\n")
                    printWriter.append("StackTrace:\n")
                    throwable.printStackTrace(printWriter)
                }
            }
        } catch (e: IOException) {
            // A write failure is only printed, so the previous handler still receives the crash.
            e.printStackTrace()
        }
        // Null when no default handler existed, in which case nothing further happens here.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private companion object {
        private const val FILE_NAME = "crash_log.txt"
    }
}
