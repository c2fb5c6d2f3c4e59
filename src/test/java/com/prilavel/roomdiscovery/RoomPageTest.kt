/*
 * Drives RoomWebActivity under Robolectric: opening a room from MainActivity's list, load errors
 * with an https fallback and a timed reload, the toolbar, back navigation through
 * CloseTerminalDialog with an optional admin password, the JavaScript bridge kept in
 * DataStoreManager, downloads, the file chooser, popup windows and page logging. Most tests call
 * open(), which builds the activity from newIntent and waits for the room name. The @After step
 * tears down whichever controller is current. Robolectric renders nothing, so WebView callbacks
 * are called by hand on the shadow's clients, and idle(ms) moves the looper clock forward to fire
 * delayed posts.
 */
package com.prilavel.roomdiscovery

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilavel.roomdiscovery.data.database.AppDatabase
import com.prilavel.roomdiscovery.data.database.RoomEndpointDbModel
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.JavaScriptRepository
import com.prilavel.roomdiscovery.domain.webclient.DownloadListener
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.activities.RoomWebActivity
import com.prilavel.roomdiscovery.presentation.activities.SettingsActivity
import com.prilavel.roomdiscovery.presentation.dialogs.CloseTerminalDialog
import com.prilavel.roomdiscovery.presentation.helpers.InfoHelper
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import com.prilavel.roomdiscovery.utils.HashHelper
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

class RoomPageTest : AppTest() {
    /**
     * The URL has no scheme. The reload assertions expect it back exactly as given, while the
     * https fallback adds one.
     */
    private val room = RoomEndpoint("127.0.0.1:8080/board", "Board", -1L, addedByUser = false)
    private val store get() = DataStoreManager(app)
    /**
     * Set by open() or directly by a test. It stays null when no activity was built, which
     * destroy() tolerates through its safe calls.
     */
    private var controller: ActivityController<RoomWebActivity>? = null
    private val activity get() = controller!!.get()
    private val webView get() = activity.findViewById<WebView>(R.id.webview)
    private val shadowWeb: ShadowWebView get() = shadowOf(webView)

    /**
     * The room name is filled in asynchronously, so open() returns once the activity has shown its
     * endpoint.
     */
    private fun open(endpoint: RoomEndpoint = room): RoomWebActivity {
        controller = Robolectric.buildActivity(RoomWebActivity::class.java, RoomWebActivity.newIntent(app, endpoint)).setup()
        waitUntil { activity.findViewById<TextView>(R.id.tvRoomName).text.isNotEmpty() }
        return activity
    }

    /**
     * Advances the main looper's clock by the given span and runs every task that falls due within
     * it, so delays such as the 30 s reload pass without sleeping.
     */
    private fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    private fun error(code: Int, text: String) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription(): CharSequence = text
    }

    private fun closeDialog() = activity.supportFragmentManager.findFragmentByTag("CloseTerminalDialog") as CloseTerminalDialog?

    @Before
    fun device() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "serial-1")
    }

    @After
    fun destroy() {
        // The pageBridge test destroys its first controller itself and replaces it, so only the
        // current controller is torn down here.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * ShadowLoadedWebView reports progress 100, so the page counts as fully loaded once the load
     * callbacks run, and the log server is expected to start after that.
     */
    @Test
    @Config(shadows = [ShadowLoadedWebView::class])
    fun tappedRoomOpensItsPageAndTheLogServerStartsWhenItHasLoaded() {
        AppDatabase.getInstance(app).roomEndpointDao().add(RoomEndpointDbModel(0, "127.0.0.1:8080/board", "Board", -1L, null, null, addedByUser = false))
        val main = launch(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // Tapping stamps the room's timestamp. Waiting for the stamp proves the click was handled
        // before the started intent is read.
        waitUntil { runBlocking { AppDatabase.getInstance(app).roomEndpointDao().getRoomEndpointList().first() }.single().timestamp > 0 }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RoomWebActivity::class.java.name, intent.component!!.className)
        assertTrue(main.isFinishing)

        // Builds the page from the intent that MainActivity actually started, so the endpoint
        // extras come from the real tap path.
        controller = Robolectric.buildActivity(RoomWebActivity::class.java, intent).setup()
        waitUntil { runBlocking { store.getLastUsedRoom().first() }?.name == "Board" }
        assertEquals("Board", activity.findViewById<TextView>(R.id.tvRoomName).text.toString())
        assertTrue(visible(R.id.layoutLoading))
        // The first load is posted with a delay. Three seconds of looper time lets it run, and the
        // URL is loaded as stored, without a scheme.
        idle(3000)
        assertEquals("127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)

        shadowWeb.performSuccessfulPageLoadClientCallbacks()
        activity.findViewById<View>(R.id.btnRefresh).performClick()
        waitUntil { visible(R.id.webview) && !visible(R.id.layoutLoading) }
        // Polls for up to 20 s until the local log archive endpoint answers 200. runCatching turns
        // a refused connection into null so that polling goes on.
        waitUntil(20_000) { runCatching { (URL("http://127.0.0.1:8080/api/v1/logs/archive").openConnection() as HttpURLConnection).responseCode }.getOrNull() == 200 }
        assertTrue(LogSaver.getLogs(app).any { it.contains("PrilaVelDiscovery/") })
    }

    @Test
    fun loadErrorsShowTheErrorScreenFallBackToHttpsAndReload() {
        open()
        val client: WebViewClient = shadowWeb.webViewClient
        webView.loadUrl("http://127.0.0.1:8080/board")
        // A null request, as here, is handled as a main-frame failure. A connect error on an http
        // URL makes the client load the same address with https.
        client.onReceivedError(webView, null, error(WebViewClient.ERROR_CONNECT, "refused"))
        assertEquals("https://127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)

        // A timeout instead shows the error layout, with the error's description filled into
        // text_received_error.
        client.onReceivedError(webView, null, error(WebViewClient.ERROR_TIMEOUT, "timed out"))
        idle(100)
        assertTrue(visible(R.id.layoutError))
        assertEquals(app.getString(R.string.text_received_error, "timed out"), activity.findViewById<View>(R.id.layoutError).findViewById<TextView>(R.id.text_error).text.toString())
        // Within 30 s of looper time the page reloads the stored endpoint URL, without a scheme.
        idle(30_000)
        assertEquals("127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)

        // Loading about:blank first makes the next assertion prove that btnReload itself loaded
        // the endpoint again.
        webView.loadUrl("about:blank")
        activity.findViewById<View>(R.id.btnReload).performClick()
        assertEquals("127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)
        activity.findViewById<View>(R.id.btnChangeTerminal).performClick()
        idle(100)
        assertTrue(closeDialog()!!.dialog!!.isShowing)
    }

    /**
     * Failures reported for a request that is not for the main frame, here an image, change
     * neither the loaded URL nor the error layout, for both network errors and HTTP status errors.
     */
    @Test
    fun subResourceFailuresLeaveThePageAlone() {
        open()
        val client: WebViewClient = shadowWeb.webViewClient
        webView.loadUrl("http://127.0.0.1:8080/board")
        val image = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("http://127.0.0.1:8080/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        client.onReceivedError(webView, image, error(WebViewClient.ERROR_CONNECT, "refused"))
        client.onReceivedHttpError(webView, image, WebResourceResponse("image/png", null, 403, "Forbidden", null, null))
        idle(100)
        assertEquals("http://127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)
        assertTrue(!visible(R.id.layoutError))
    }

    /**
     * Terminal mode 0 together with a terminal URL system property hides both the change-terminal
     * button and the finish button. The wait covers the mode being read from the store after
     * start.
     */
    @Test
    fun changeTerminalIsHiddenInTerminalModeZeroAndFinishWithATerminalUrl() {
        runBlocking { store.setTerminalMode(0) }
        ShadowSystemProperties.override("tc_discovery_terminal_url", "127.0.0.1:8080/board")
        open()
        waitUntil { activity.findViewById<View>(R.id.btnChangeTerminal).visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_finish).visibility)
    }

    /**
     * With no touch for 8 s the toolbar slides up by 200 px, and a long press on the loading
     * layout brings it back within 1 s.
     */
    @Test
    fun toolbarHidesRefreshReloadsAndSettingsOpen() {
        open()
        idle(8000)
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        assertEquals(-200f, toolbar.translationY)
        activity.findViewById<View>(R.id.layoutLoading).performLongClick()
        idle(1000)
        assertEquals(0f, toolbar.translationY)

        webView.loadUrl("about:blank")
        activity.findViewById<View>(R.id.btnRefresh).performClick()
        assertEquals("127.0.0.1:8080/board", shadowWeb.lastLoadedUrl)
        activity.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Back first walks the WebView history. When the view cannot go back, the close dialog
     * appears: Cancel removes the dialog, and Quit clears the last used room, starts MainActivity
     * and finishes.
     */
    @Test
    fun backGoesBackInsideTheRoomThenAsksAndQuitForgetsTheRoom() {
        open()
        // The room must be stored as last used first, so the null seen after Quit shows that Quit
        // cleared it.
        waitUntil { runBlocking { store.getLastUsedRoom().first() } != null }
        shadowWeb.pushEntryToHistory("http://127.0.0.1:8080/board")
        webView.loadUrl("http://127.0.0.1:8080/board/page2")
        shadowWeb.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowWeb.goBackInvocations)

        shadowWeb.setCanGoBack(false)
        activity.onBackPressed()
        idle(100)
        closeDialog()!!.dialog!!.findViewById<View>(R.id.btnCancel).performClick()
        idle(100)
        assertNull(closeDialog())
        assertTrue(!activity.isFinishing)

        activity.onBackPressed()
        idle(100)
        closeDialog()!!.dialog!!.findViewById<View>(R.id.btnQuit).performClick()
        waitUntil { runBlocking { store.getLastUsedRoom().first() } == null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCloseDialogThatTheSystemRecreatesCloses() {
        open()
        activity.onBackPressed()
        idle(100)
        controller!!.recreate()
        idle(100)
        assertNull(closeDialog())
    }

    @Test
    fun quittingAsksForTheAdminPasswordWhenOneIsStored() {
        runBlocking { store.setAdminPassword(HashHelper.getMD5Hash("prilavel" + "1234")) }
        open()
        activity.onBackPressed()
        idle(100)
        val dialog = closeDialog()!!.dialog!!
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.passwordTextField).visibility)
        dialog.findViewById<TextView>(R.id.passwordEditText).text = "4321"
        dialog.findViewById<View>(R.id.btnQuit).performClick()
        idle(100)
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.error_incorrect_password),
            dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordTextField).error.toString())

        dialog.findViewById<TextView>(R.id.passwordEditText).text = "1234"
        dialog.findViewById<View>(R.id.btnQuit).performClick()
        idle(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageBridgeKeepsItsDataInTheDataStore() {
        open()
        val bridge = shadowWeb.getJavascriptInterface("PrilaVelDiscovery") as JavaScriptRepository
        bridge.saveData("token")
        assertEquals("token", bridge.getData())
        waitUntil { runBlocking { store.getJsAuthConditionals().first() } == "token" }
        controller!!.pause().stop().destroy()

        open()
        val reopened = shadowWeb.getJavascriptInterface("PrilaVelDiscovery") as JavaScriptRepository
        waitUntil { reopened.getData() == "token" }
        reopened.removeData()
        waitUntil { runBlocking { store.getJsAuthConditionals().first() } == "" }
    }

    @Test
    fun downloadsSaveTextAskForPermissionAndQueueApks() {
        open()
        val downloads = shadowWeb.downloadListener
        assertTrue(downloads === DownloadListener.getInstance(activity))
        // Without the storage permission, a data: URL download asks for WRITE_EXTERNAL_STORAGE,
        // and denying it shows not_permission_storage.
        downloads.onDownloadStart("data:text/plain;base64,SGVsbG8=", "", "", "text/plain", 5)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.not_permission_storage), ShadowToast.getTextOfLatestToast())

        // The retried download waits for the permission. Granting it writes the data URL's payload
        // to RoomDiscovery_system_info.txt in the public Downloads directory.
        downloads.onDownloadStart("data:text/plain;base64,SGVsbG8=", "", "", "text/plain", 5)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RoomDiscovery_system_info.txt")
        assertEquals("Hello", saved.readText())

        // With the permission already granted, an http download is queued as one DownloadManager
        // request, and a toast names Downloads plus the file name taken from the URL path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        downloads.onDownloadStart("http://127.0.0.1:8080/app.apk", "", "", "", 0)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, manager.requestCount)
        assertEquals("${app.getString(R.string.text_path_file)} ${Environment.DIRECTORY_DOWNLOADS}/app.apk", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileChooserHandsThePickedFilesBackToThePage() {
        open()
        val chrome = shadowWeb.webChromeClient
        // picked starts as an empty array, so the later null check proves that the cancel path
        // delivered null.
        var picked: Array<Uri>? = emptyArray()
        // The chooser is started for a result. An OK result with one data URI hands back an array
        // holding just that URI.
        chrome.onShowFileChooser(webView, ValueCallback { picked = it }, null)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://a/1")))
        assertEquals(listOf(Uri.parse("content://a/1")), picked!!.toList())

        chrome.onShowFileChooser(webView, ValueCallback { picked = it }, null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(picked)
    }

    @Test
    fun popupWindowsOpenARoomPageAndTappedLinksAViewer() {
        open()
        val chrome = shadowWeb.webChromeClient
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/link"))
        chrome.onCreateWindow(webView, false, true, null)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null))
        // Without an anchor, the message's WebViewTransport receives a popup WebView. The first
        // URL the popup tries to load starts a new RoomWebActivity, which loads that URL after the
        // usual delay.
        val transport = webView.WebViewTransport()
        chrome.onCreateWindow(webView, false, false, Handler(Looper.getMainLooper()).obtainMessage(0, transport))
        val popup = transport.webView
        shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "http://127.0.0.1:8080/popup")
        val page = launch(RoomWebActivity::class.java, shadowOf(activity).nextStartedActivity)
        idle(3000)
        assertEquals("http://127.0.0.1:8080/popup", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun pageEventsAreLogged() {
        open()
        val client = shadowWeb.webViewClient
        client.onPageStarted(webView, "http://127.0.0.1:8080/board", null)
        client.onReceivedError(webView, null, error(WebViewClient.ERROR_TIMEOUT, "timed out"))
        val logs = LogSaver.getLogs(app)
        assertTrue(logs.any { it.endsWith(app.getString(R.string.msg_on_page_started, "http://127.0.0.1:8080/board")) })
        assertTrue(logs.any { it.contains("timed out") })
        assertTrue(webView.settings.userAgentString.endsWith("PrilaVelDiscovery/${InfoHelper.getAppVersion()}"))
    }
}
