/*
 * Handles WebView download requests by kind. onDownloadStart keeps the text or APK link in a
 * pending field, then either does the work at once or asks for storage permission. The activity
 * passes the permission answer to handlePermissionsResult, which picks the pending work by its
 * request code. Both kinds of save report the result as a toast, and both log failures through
 * LogSaver.
 */
package com.prilavel.roomdiscovery.domain.webclient

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import java.io.File
import java.nio.charset.StandardCharsets

/**
 * Saves what a room page downloads: a base64 text link as a text file, an .apk link through the
 * DownloadManager, both under Downloads. Without storage permission it is asked for first, and the
 * download goes on in handlePermissionsResult.
 */
class DownloadListener private constructor(private var activity: Activity) : android.webkit.DownloadListener {

    /**
     * Each field holds one download that waits for permission, and a newer download of the same
     * kind replaces it. Each is cleared before its work runs, so a repeated permission answer does
     * nothing.
     */
    private var pendingText: String? = null
    private var pendingApkUrl: String? = null

    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // Trimming keeps leading or trailing spaces from breaking the prefix match or the .apk
        // match.
        val webUrl = url.trim()
        // The prefix check is case-sensitive. A URL that is neither a base64 text link nor ends in
        // .apk is ignored.
        if (webUrl.startsWith(BASE64_TEXT_PREFIX)) {
            pendingText = webUrl.removePrefix(BASE64_TEXT_PREFIX)
            if (hasStoragePermission(REQUEST_CODE_TEXT)) saveText()
        } else if (webUrl.endsWith(".apk")) {
            pendingApkUrl = webUrl
            if (hasStoragePermission(REQUEST_CODE_APK)) downloadApk()
        }
    }

    fun handlePermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are left alone, so the activity can hand every permission result
        // here.
        if (requestCode != REQUEST_CODE_TEXT && requestCode != REQUEST_CODE_APK) return
        // The permission is looked up by its position instead of assuming index 0. When
        // grantResults is shorter, for example empty, getOrNull gives null, which counts as not
        // granted.
        val granted = permissions.indices.any {
            permissions[it] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                    grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) {
            showMessage(activity.getString(R.string.not_permission_storage))
        } else if (requestCode == REQUEST_CODE_TEXT) {
            saveText()
        } else {
            downloadApk()
        }
    }

    /**
     * Returns true at once when the permission is already granted. Otherwise it starts the request
     * and returns false, and the work resumes in handlePermissionsResult under the same request
     * code.
     */
    private fun hasStoragePermission(requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) return true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        return false
    }

    private fun saveText() {
        val text = pendingText ?: return
        pendingText = null
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // A taken name gets a number: RoomDiscovery_system_info1.txt, ...2.txt
        var file = File(directory, "$TEXT_FILE_NAME.txt")
        var number = 1
        while (file.exists()) file = File(directory, "$TEXT_FILE_NAME${number++}.txt")
        try {
            directory.mkdirs()
            // Base64 text that doesn't decode throws, and the catch below logs the error and shows
            // its message.
            file.writeText(String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8))
            showMessage("${activity.getString(R.string.text_save_file)} ${Environment.DIRECTORY_DOWNLOADS}/${file.name}")
        } catch (e: Exception) {
            LogSaver.saveLog(activity, e.message)
            showMessage(e.message)
        }
    }

    private fun downloadApk() {
        val url = pendingApkUrl ?: return
        pendingApkUrl = null
        val apkName = url.substring(url.lastIndexOf('/') + 1)
        try {
            val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue returns at once, so the message reports the target path, not a finished
            // download.
            manager.enqueue(
                DownloadManager.Request(Uri.parse(url))
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setAllowedOverRoaming(false)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName)
            )
            showMessage("${activity.getString(R.string.text_path_file)} ${Environment.DIRECTORY_DOWNLOADS}/$apkName")
        } catch (e: Exception) {
            LogSaver.saveLog(activity, e.message)
            showMessage(e.message)
        }
    }

    private fun showMessage(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val BASE64_TEXT_PREFIX = "data:text/plain;base64,"
        private const val TEXT_FILE_NAME = "RoomDiscovery_system_info"
        /**
         * These request codes tell the two kinds of pending work apart when the permission answer
         * comes back.
         */
        private const val REQUEST_CODE_TEXT = 5555
        private const val REQUEST_CODE_APK = 7777

        private var instance: DownloadListener? = null

        /**
         * One listener, so a download that waits for permission is still there when the answer
         * comes; it works for the activity that asked last.
         */
        fun getInstance(activity: Activity): DownloadListener =
            (instance ?: DownloadListener(activity).also { instance = it }).apply { this.activity = activity }
    }
}
