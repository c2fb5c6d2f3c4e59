/*
 * Writes the lines held by LogSaver into a timestamped zip archive. The archive goes either to the
 * public Downloads folder or, for upload, to a "logs" folder under the app cache. Both routes go
 * through exportLogs, which reads the logs, makes sure the folder exists, writes a plain logs.txt
 * beside the archive and then builds the zip. Only the upload route adds manifest.json, built from
 * InfoHelper data and encoded with kotlinx Json. Any exception inside exportLogs is logged and
 * turned into a null result.
 */
package com.prilavel.roomdiscovery.presentation.helpers.logs

import android.content.Context
import android.os.Environment
import android.util.Log

import com.prilavel.roomdiscovery.presentation.helpers.InfoHelper
import com.prilavel.roomdiscovery.utils.DeviceInfo

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object LogExporter {

    private const val LOGS_FILE_NAME = "logs.txt"
    private const val DEVICE_INFO_FILE_NAME = "manifest.json"

    private fun generateZipFileName(): String {
        // Minute resolution, so two exports to the same folder within one minute get the same
        // name, and the later one overwrites the earlier archive.
        val sdf = SimpleDateFormat("ddMMyy_HHmm", Locale.getDefault())
        return "log_${sdf.format(Date())}.zip"
    }

    /**
     * Arguments are passed by position in DeviceInfo's constructor order; every call repeats the
     * InfoHelper lookups, including the network interface scan.
     */
    fun getDeviceInfo(context: Context): DeviceInfo = DeviceInfo(
        InfoHelper.getAppVersion(),
        InfoHelper.getSDKVersion(),
        InfoHelper.getWebViewVersion(context),
        InfoHelper.getEthernetIpAddress(),
        InfoHelper.getDeviceModel(),
        InfoHelper.getDeviceSerialNumber(context)
    )

    fun saveLogsToDownloads(context: Context): Boolean {
        // This runs outside exportLogs' try block, so an exception here reaches the caller instead
        // of becoming false.
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!
        val result = exportLogs(context, downloadsDir, includeDeviceInfo = false)
        // False covers both "no logs to export" and a failed export.
        return result != null
    }

    fun getFileForUpload(context: Context): File? {
        val tempDir = File(context.cacheDir, "logs")
        return exportLogs(context, tempDir, includeDeviceInfo = true)
    }

    private fun exportLogs(context: Context, targetDir: File, includeDeviceInfo: Boolean): File? {
        try {
            val logs = LogSaver.getLogs(context)
            // Nothing is written when there are no logs, not even the folder or logs.txt.
            if (logs.isEmpty()) {
                return null
            }

            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            val logsFile = File(targetDir, LOGS_FILE_NAME)
            // This standalone logs.txt is overwritten on every export, unlike the uniquely named
            // zip.
            logsFile.writeText(logs.joinToString("\n"))

            val fileName = generateZipFileName()
            val zipFile = File(targetDir, fileName)

            createZipFile(context, zipFile, logs, includeDeviceInfo)

            return zipFile
        } catch (e: Exception) {
            Log.e("LogExporter", "Export error ${e}")
            return null
        }
    }

    private fun createZipFile(context: Context, zipFile: File, logs: List<String>, includeDeviceInfo: Boolean) {
        // Closing through use finishes the zip's central directory; without the close the archive
        // would be unreadable.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOut ->
            addFileToZip(zipOut, LOGS_FILE_NAME, logs.joinToString("\n"))

            if (includeDeviceInfo) {
                val manifestContent = Json.encodeToString(getDeviceInfo(context))
                addFileToZip(zipOut, DEVICE_INFO_FILE_NAME, manifestContent)
            }
        }
    }

    private fun addFileToZip(zipOut: ZipOutputStream, fileName: String, content: String) {
        val entry = ZipEntry(fileName)
        zipOut.putNextEntry(entry)
        // toByteArray encodes as UTF-8, and each entry must be opened before writing and closed
        // before the next one.
        zipOut.write(content.toByteArray())
        zipOut.closeEntry()
    }
}
