/*
 * Hosts a single room endpoint in a WebView and switches among loading, error and page views as
 * the load progresses. The endpoint comes from the launching intent, is kept in WebViewModel and
 * persisted as the last used room, and its observer drives loadUrl. WebViewClient callbacks turn
 * page events into Progress, Success or Error states, and showState renders them. DataStore flows
 * supply the terminal URL and mode, which decide whether the finish button shows and what Back
 * does. A toolbar slides away after a delay and comes back on long press, unless the close dialog
 * holds it open.
 */
package com.prilavel.roomdiscovery.presentation.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.icu.text.SimpleDateFormat
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.data.repository.JavaScriptRepositoryImpl
import com.prilavel.roomdiscovery.databinding.WebActivityBinding
import com.prilavel.roomdiscovery.domain.Error
import com.prilavel.roomdiscovery.domain.KtorServer
import com.prilavel.roomdiscovery.domain.Progress
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.State
import com.prilavel.roomdiscovery.domain.Success
import com.prilavel.roomdiscovery.domain.webclient.DefaultWebChromeClient
import com.prilavel.roomdiscovery.domain.webclient.DownloadListener
import com.prilavel.roomdiscovery.presentation.dialogs.CloseTerminalDialog
import com.prilavel.roomdiscovery.presentation.helpers.InfoHelper
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver
import com.prilavel.roomdiscovery.presentation.viewmodels.WebViewModel
import com.prilavel.roomdiscovery.utils.AppConfiguration
import com.prilavel.roomdiscovery.utils.SystemBarHelper
import com.prilavel.roomdiscovery.utils.SystemPropertiesProxy
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager

import java.net.URI
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

class RoomWebActivity : AppCompatActivity() {

    lateinit var binding: WebActivityBinding
    private lateinit var viewModel: WebViewModel

    /**
     * While true, hideAppBar returns early; it is set while the close dialog is open so a pending
     * hide cannot slide the toolbar away under it.
     */
    private var cancelHideToolbar = false

    private lateinit var defaultWebChromeClient: DefaultWebChromeClient

    private val handler: Handler = Handler(Looper.getMainLooper())

    private var isAppBarVisible = true

    private val noBlockAlertBack: Boolean = true

    /**
     * loadingFinished and redirect are shared by shouldOverrideUrlLoading and onPageFinished so
     * that a redirect chain yields one Success. A navigation that starts before the last one
     * finished sets redirect, and the next onPageFinished only clears that flag.
     */
    private var loadingFinished = true
    private var redirect = false

    /**
     * Mirrors the DataStore terminal URL; while it is empty the finish button keeps the visibility
     * set by initToolbar.
     */
    var terminalUrl: String = ""
    /**
     * Back opens the close dialog only while this equals TERMINAL_MODE_DEFAULT_VALUE; in any other
     * mode Back does nothing once history is exhausted.
     */
    var terminalMode = AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE

    /**
     * HTTP status codes that stop onReceivedHttpError from retrying an http page over https. For
     * example, a 404 gives no retry, while a 503 does.
     */
    private val errorsForCancelRedirect = arrayOf(401, 404, 500)

    /**
     * Lazy, so the instance is created on the first Success state or, if no page ever succeeded,
     * by the stop call in onDestroy.
     */
    private val ktorServer: KtorServer by lazy { KtorServer(this, "") }

    private val dataStoreManager: DataStoreManager by lazy { DataStoreManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this)[WebViewModel::class.java]

        // The intent is parsed only on first creation; after recreation the ViewModel still holds
        // the endpoint, and reparsing would store the last used room again.
        if (savedInstanceState == null) {
            parseIntent()
        }
        // initUi runs after parseIntent, and initWebView's service-name checks read
        // viewModel.endpoint.value.
        initUi()
        observeViewModel()

        observeDataStore()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            SystemBarHelper.updateSystemBars(window)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are handed to the shared DownloadListener, which is also the
        // WebView's download listener.
        DownloadListener.getInstance(this).handlePermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers the chooser opened by defaultWebChromeClient. A cancelled or empty result is
        // passed as null so the pending file callback still gets a reply.
        if (requestCode == DefaultWebChromeClient.FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                defaultWebChromeClient.onFileReceived(data)
            } else {
                defaultWebChromeClient.onFileReceived(null)
            }
        }
    }

    private fun parseIntent() {
        // API 33 and later use the typed getParcelableExtra; older releases fall back to the
        // deprecated untyped one.
        val endpoint = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(ENDPOINT, RoomEndpoint::class.java)
        } else {
            intent?.getParcelableExtra(ENDPOINT)
        }
        writeEndpointToPreference(endpoint)
    }

    private fun writeEndpointToPreference(endpoint: RoomEndpoint?) {
        // A missing endpoint leaves nothing to show, so control returns to MainActivity. Otherwise
        // the endpoint goes to the ViewModel and is saved as the last used room in the background.
        if (endpoint == null) {
            launchMainActivity()
        } else {
            viewModel.setEndpoint(endpoint)

            lifecycleScope.launch {
                dataStoreManager.setLastUsedRoom(endpoint)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.endpoint.observe(this) {
            binding.tvRoomName.text = viewModel.getEndpointName()
            viewModel.changeState(Progress)
            // Only the first load in the process is delayed, by DELAY_AFTER_LOAD_URL, which is
            // 3000 ms. Clearing the shared flag makes every later endpoint load immediate.
            if (MainActivity.isFirstUrlLoading) {
                MainActivity.isFirstUrlLoading = false

                handler.postDelayed({
                    binding.webView.loadUrl(viewModel.getEndpointUrl())
                }, DELAY_AFTER_LOAD_URL)
            } else {
                binding.webView.loadUrl(viewModel.getEndpointUrl())
            }
        }
        viewModel.state.observe(this) {
            showState(it)
        }
    }

    private fun observeDataStore() {
        // Each collector runs only while the activity is at least STARTED and restarts from the
        // flow's current value when it returns to that state.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStoreManager.getTerminalUrl().collect { urlAddress ->
                    terminalUrl = urlAddress
                    // This only hides the button; nothing here shows it again when the URL becomes
                    // empty.
                    if (terminalUrl.isNotEmpty()) binding.btnFinish.visibility = View.GONE
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStoreManager.getTerminalMode().collect { mode ->
                    terminalMode = mode
                    // The error layout switches to its special mode only for
                    // TERMINAL_SPECIAL_MODE_VALUE.
                    binding.layoutError.setSpecialMode(terminalMode == AppConfiguration.TERMINAL_SPECIAL_MODE_VALUE)
                }
            }
        }
    }

    private fun showState(state: State) {
        when (state) {
            is Progress -> showProgress()
            is Error -> showError(state)
            is Success -> {
                // On Success the retry timer started by onReceivedError is cancelled and
                // ktorServer is started; this runs every time a Success state is delivered.
                showWebView()
                viewModel.cancelTimer()
                ktorServer.start()
            }
        }
    }

    private fun showProgress() {
        binding.webView.visibility = View.INVISIBLE
        binding.layoutLoading.visibility = View.VISIBLE
    }

    private fun showError(state: Error) {
        binding.webView.visibility = View.INVISIBLE
        binding.layoutLoading.visibility = View.GONE
        binding.layoutError.visibility = View.VISIBLE
        // The error text embeds the description carried by the Error state, which is the WebView
        // error description.
        binding.layoutError.setErrorText(getString(R.string.text_received_error, state.description))
    }

    private fun showWebView() {
        binding.webView.visibility = View.VISIBLE
        binding.layoutLoading.visibility = View.GONE
        binding.layoutError.visibility = View.GONE
    }

    private fun initUi() {
        SystemBarHelper.updateSystemBars(window)
        initToolbar()
        initWebView()
        setBtnListeners()
        initLongClickListeners()
    }

    private fun initToolbar() {
        binding.toolbar.visibility = View.VISIBLE

        // The empty listener consumes taps on the toolbar so they do not reach the views beneath
        // it.
        binding.toolbar.setOnClickListener {  /*do nothing*/ }

        // The toolbar starts visible and hides after DELAY_MILLS, 6000 ms, unless
        // cancelHideToolbar is set by then.
        handler.postDelayed({
            hideAppBar()
        }, DELAY_MILLS.toLong())

        val propertyTerminalUrl = SystemPropertiesProxy.get(this, AppConfiguration.TERMINAL_URL_KEY)
        // terminalUrl is usually still empty here because the DataStore collectors have not yet
        // emitted, so the system property covers the first check.
        if (propertyTerminalUrl.isNotEmpty() || terminalUrl.isNotEmpty()) binding.btnFinish.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("deprecation")
    private fun initWebView() = with(binding.webView) {
        // Page scripts reach JavaScriptRepositoryImpl under the name USER_AGENT_PREFIX, the same
        // token appended to the user agent.
        addJavascriptInterface(JavaScriptRepositoryImpl(dataStoreManager), USER_AGENT_PREFIX)
        setupTouchListener()

        // Append with id application name
        settings.userAgentString = "${settings.userAgentString} $USER_AGENT_PREFIX/${InfoHelper.getAppVersion()}"
        LogSaver.saveLog(context, settings.userAgentString)
        when {
            // The first matching branch wins, so a tablet coordinator service never gets the group
            // settings. For example, serviceName "Coordinator Room" on a 1280x800 display
            // lowercases to contain "coordinator", so it opens at 100% scale in overview mode
            // without a wide viewport.
            viewModel.endpoint.value?.serviceName?.length ?: 0 > 0 && isTablet() && viewModel.endpoint.value?.serviceName?.lowercase(Locale.getDefault())?.contains(COORDINATOR_KEY) == true -> {
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = false
                setInitialScale(100)
            }

            // Group services make the WebView unfocusable; the elvis binds before the comparison,
            // so a null name counts as length 0 and fails both branches.
            viewModel.endpoint.value?.serviceName?.length ?: 0 > 0 && viewModel.endpoint.value?.serviceName?.lowercase(Locale.getDefault())?.contains(GROUP_KEY) == true -> {
                isFocusableInTouchMode = false
                isFocusable = false
            }
        }
        // A fixed text zoom of 100 makes page text ignore the system font scale.
        settings.textZoom = 100
        settings.domStorageEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        settings.setSupportMultipleWindows(true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.mediaPlaybackRequiresUserGesture = false

        settings.pluginState = WebSettings.PluginState.ON

        settings.cacheMode = WebSettings.LOAD_DEFAULT

        WebView.setWebContentsDebuggingEnabled(true)

        webViewClient = object : WebViewClient() {
            // Every navigation is loaded in this same WebView, so links never leave the app. If a
            // load is still running, the new one is marked as a redirect.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (!loadingFinished) {
                    redirect = true
                }

                loadingFinished = false
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogSaver.saveLog(context, getString(R.string.msg_on_page_started, url))
                loadingFinished = false
                viewModel.changeErrorStatus(false)

                // A page start after Success keeps the WebView visible instead of returning to the
                // loading layout.
                if (viewModel.state.value != Success) {
                    viewModel.changeState(Progress)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val progress = this@with.progress
                LogSaver.saveLog(context, getString(R.string.msg_on_page_finished, url, progress.toString()))

                // For example, A redirects to B: the override for B sets redirect, A's finish
                // clears it, and B's finish may set Success. Success also needs no recorded error
                // and progress above 50.
                if (!redirect) {
                    loadingFinished = true

                    Log.d(TAG, "url $url")
                    if (viewModel.isErrorOccurred.value == false && this@with.progress > 50) {
                        viewModel.changeState(Success)
                    }
                } else {
                    redirect = false
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A sub-resource that fails leaves the loaded page alone
                if (request?.isForMainFrame == false) return
                // These two error descriptions are ignored outright, leaving the current state as
                // it is.
                if (error?.description?.contains("BLOCKED_BY_ORB") == true) return
                if (error?.description?.contains("ERR_NAME_NOT_RESOLVED") == true) return

                // A connection failure on an http page is retried once over https instead of being
                // shown as an error.
                if (this@with.url != null && this@with.url!!.startsWith("http://") && error != null && error.errorCode == WebViewClient.ERROR_CONNECT) {
                    tryToLoadHTTPSInstead(this@with.url, view)
                } else {
                    error?.let {
                        LogSaver.saveLog(
                            context, getString(R.string.msg_on_received_error, it.errorCode, it.description, this@with.url)
                        )
                        viewModel.changeErrorStatus(true)
                        viewModel.changeState(Error(request?.url.toString(), it.description.toString()))
                    }

                    view?.let {
                        // After an error the ViewModel's timer reloads the endpoint URL, and a
                        // later Success cancels it in showState.
                        viewModel.startTimerTask {
                            it.loadUrl(viewModel.getEndpointUrl())
                        }
                    }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // primaryError is mapped to a readable message for the log only.
                val message = when (error?.primaryError) {
                    SslError.SSL_EXPIRED -> "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
                    SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
                    SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted."
                    else -> "SSL Certificate error."
                }
                LogSaver.saveLog(context, message)

                // The default WebViewClient handling cancels the load after the message is logged.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)

                LogSaver.saveLog(context, "onReceivedHttpError error response = ${errorResponse?.statusCode}" + " failingUrl = ${this@with.url}")

                // Retry the page over HTTPS unless the status code is one that cancels the redirect
                if (request?.isForMainFrame != false && this@with.url != null && this@with.url!!.startsWith("http://") && !errorsForCancelRedirect.contains(errorResponse?.statusCode)) {
                    view?.loadUrl("https://${this@with.url?.removePrefix("http://")}")
                }
            }
        }

        defaultWebChromeClient = object : DefaultWebChromeClient(this@RoomWebActivity) {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                LogSaver.saveLog(context, getString(R.string.msg_on_console_msg, consoleMessage?.message(), consoleMessage?.lineNumber(), consoleMessage?.sourceId()))
                // Returning true marks console messages as handled after they are logged.
                return true
            }
        }
        webChromeClient = defaultWebChromeClient
        setDownloadListener(DownloadListener.getInstance(this@RoomWebActivity))
    }

    private fun setupTouchListener() {
        binding.webView.setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (isKeyboardOpen(view)) {
                    imm.hideSoftInputFromWindow(binding.webView.windowToken, 0)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    private fun isKeyboardOpen(view: View): Boolean {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val screenHeight = view.rootView.height
        // The keyboard counts as open when more than 15% of the root height is covered below the
        // visible frame. For example, with a height of 2000 and r.bottom at 1200, 800 exceeds 300,
        // so it is open.
        val keypadHeight = screenHeight - r.bottom
        return keypadHeight > screenHeight * 0.15
    }

    private fun tryToLoadHTTPSInstead(url: String?, webView: WebView?) {
        webView?.loadUrl("https://${url?.removePrefix("http://")}")
    }

    private fun isTablet(): Boolean {
        val display = windowManager.defaultDisplay
        val outMetrics = Point()
        display.getSize(outMetrics)

        val width = outMetrics.x
        val height = outMetrics.y

        // Both display sizes must fall in range. For example, 1280x800 counts as a tablet, while a
        // portrait 1080x2340 fails on width.
        return (width in 1024..2560 && height in 600..1600)
    }

    private fun setBtnListeners() = with(binding) {
        btnBack.setOnClickListener {
            onBackPressed()
        }

        // Refresh and the error layout's reload both reload the endpoint root, not the current
        // page.
        btnRefresh.setOnClickListener {
            binding.webView.loadUrl(viewModel.getEndpointUrl())
        }

        btnFinish.setOnClickListener {
            createCloseActivityDialog()
        }

        btnSettings.setOnClickListener {
            startActivity(Intent(applicationContext, SettingsActivity::class.java))
        }

        layoutError.setOnChangeTerminalClickListener {
            createCloseActivityDialog()
        }

        layoutError.setOnReloadPageClickListener {
            binding.webView.loadUrl(viewModel.getEndpointUrl())
        }
    }

    private fun initLongClickListeners() {
        // A long press on the page, loading or error layout reveals the toolbar, and returning
        // true consumes the press.
        val longClickListener = View.OnLongClickListener {
            showAppBar()
            return@OnLongClickListener true
        }

        with(binding) {
            webView.setOnLongClickListener(longClickListener)
            layoutLoading.setOnLongClickListener(longClickListener)
            layoutError.setOnLongClickListener(longClickListener)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        var goBack = false

        if (binding.webView.canGoBack()) {
            goBack = try {
                val path = URI("http://${viewModel.getEndpointUrl()}").path
                !URI(binding.webView.originalUrl).path.equals(path, ignoreCase = true)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                e.message?.let { LogSaver.saveLog(this, it) }
                false
            }
        }

        if (goBack) {
            binding.webView.goBack()
        } else if (noBlockAlertBack && terminalMode == AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE) {
            createCloseActivityDialog()
        }
    }

    private fun getCurrentDateTime(): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
        val currentDate = sdf.format(Date())
        return "[$currentDate]"
    }

    private fun createCloseActivityDialog() {
        // The flag stays set until the dialog is cancelled or dismissed. On dismiss it is cleared
        // after DELAY_MILLS_AFTER_DIALOG, 500 ms, and the toolbar is hidden.
        cancelHideToolbar = true
        CloseTerminalDialog(
            object : CloseTerminalDialog.OnClickListener {
                override fun onQuitClick() {
                    launchMainActivity()
                }

                override fun onCancelClick() {
                    cancelHideToolbar = false
                }

                override fun onDismiss() {
                    handler.postDelayed({
                        cancelHideToolbar = false
                        hideAppBar()
                    }, DELAY_MILLS_AFTER_DIALOG.toLong())
                }
            }).show(supportFragmentManager, "CloseTerminalDialog")
    }

    private fun showAppBar() {
        binding.toolbar.animate().translationY(0f).setDuration(DURATION.toLong())
        isAppBarVisible = true

        // Each call posts its own hide, and earlier posts are not removed, so repeated long
        // presses can hide the toolbar sooner than 6000 ms after the last one.
        handler.postDelayed({
            hideAppBar()
        }, DELAY_MILLS.toLong())
    }

    private fun hideAppBar() {
        if (cancelHideToolbar) return
        // A -200 px translation moves the toolbar up off screen.
        binding.toolbar.animate().translationY(-200f).setDuration(DURATION.toLong())
        isAppBarVisible = false
    }

    private fun launchMainActivity() {

        lifecycleScope.launch {
            // Clearing the last used room, then starting MainActivity with CLEAR_TASK and
            // finishing, leaves MainActivity as the only activity in the task.
            dataStoreManager.setLastUsedRoom(null)
        }

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // The WebView is paused and resumed along with the activity, so page timers and media
        // follow the activity's lifecycle.
        binding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The server is stopped, then cache and history are cleared before the WebView is
        // destroyed.
        ktorServer.stop()

        binding.webView.clearCache(true)
        binding.webView.clearHistory()
        binding.webView.destroy()
    }

    companion object {

        private const val TAG = "RoomWebActivity"

        /**
         * All delays and durations below are in milliseconds.
         */
        private const val DELAY_AFTER_LOAD_URL: Long = 3000L
        private const val DELAY_MILLS = 6000
        private const val DELAY_MILLS_AFTER_DIALOG = 500
        private const val DURATION = 700

        private const val URL = "URL"
        private const val ENDPOINT = "ENDPOINT"

        private const val COORDINATOR_KEY = "coordinator"
        private const val GROUP_KEY = "group"

        private const val USER_AGENT_PREFIX = "PrilaVelDiscovery"

        /**
         * The endpoint is stored under ENDPOINT, the key parseIntent reads back.
         */
        fun newIntent(context: Context, endpoint: RoomEndpoint): Intent {
            return Intent(context, RoomWebActivity::class.java).apply {
                putExtra(ENDPOINT, endpoint)
            }
        }
    }
}
