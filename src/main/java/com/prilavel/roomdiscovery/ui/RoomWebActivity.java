/*
 * Shows one room's web page in a WebView, loading the address passed in the launching Intent's URL
 * extra and titling it with the NAME and SERVICE_NAME extras. onCreate applies the system bar
 * mode, then parseIntent fills the fields and initUi wires the views and calls initWebView. The
 * toolbar slides away after a delay and returns on a downward swipe over a help area, and the
 * shared flag cancelHideToolbar pins it while a close dialog or load error is showing. Downloads
 * are either base64 text saved as a system info file or .apk links queued with DownloadManager,
 * both behind a storage permission check. Failures are appended to a preferences string set by
 * saveLog.
 */
package com.prilavel.roomdiscovery.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.domain.webclient.DefaultWebChromeClient;
import com.prilavel.roomdiscovery.DefaultWebViewClient;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class RoomWebActivity extends AppCompatActivity {

    private static final String TAG = RoomWebActivity.class.getSimpleName();
    public static final String URL = "URL";
    public static final String NAME = "NAME";
    public static final String COORDINATOR_KEY = "coordinator";
    public static final String SERVICE_NAME = "SERVICE_NAME";
    /**
     * Milliseconds the toolbar stays visible before hideAppBar slides it away.
     */
    private static final int DELAY_MILLS = 6000;
    /**
     * Pause after any close dialog is dismissed before the toolbar is hidden again.
     */
    private static final int DELAY_MILLS_AFTER_DIALOG = 500;
    private static final int DURATION = 700;
    /**
     * A failed page load is retried after 30 000 ms.
     */
    private static final int RELOAD_DELAY_MILLS = 30 * 1000;
    /**
     * Request codes that onRequestPermissionsResult uses to resume either the system info save or
     * the APK download.
     */
    private static final int REQUEST_CODE = 5555;
    private static final int REQUEST_CODE_APK = 7777;
    private WebView mWebView;

    private SwipeRefreshLayoutImpl swipeLayout;
    private DefaultWebChromeClient mWebChromeClient;

    private String mUrl;
    private String mName;

    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private ImageButton mBtnBack;
    private ImageButton mBtnFinish;
    private TextView tvError;
    private RelativeLayout toolbar;
    /**
     * When true, a back press with no usable history opens the close dialog; initWebView sets it
     * true on every load.
     */
    private boolean noBlockAlertBack = true;
    private boolean isAppBarVisible = true;
    /**
     * While true, hideAppBar does nothing; the close dialog and load errors set it so the toolbar
     * stays reachable.
     */
    private boolean cancelHideToolbar = false;
    private PreferenceHelper ph;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Base64 payload with its data prefix removed, kept in a field so it is still available after
     * the permission prompt or document picker returns.
     */
    private String systemInfo;
    /**
     * Pending APK address, kept for the same reason until the permission result arrives.
     */
    private String urlApk;

    private String mServiceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ph = new PreferenceHelper(this);
        // Kiosk mode comes from stored preferences and decides which bar flags SystemBarHelper
        // applies.
        SystemBarHelper.updateSystemBars(getWindow(), ph.isKioskModeOn());

        parseIntent();
        initUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Bar flags are reapplied each time the window regains focus, so the chosen look is
        // restored after other windows or dialogs.
        if(hasFocus) {
            SystemBarHelper.updateSystemBars(getWindow(), ph.isKioskModeOn());
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // The URL extra is mandatory; NAME and SERVICE_NAME default to empty strings.
        if (!intent.hasExtra(URL)) {
            throw new RuntimeException("Param url is absent");
        }
        mUrl = intent.getExtras().getString(URL);
        mName = intent.hasExtra(NAME) ?
                intent.getExtras().getString(NAME) : "";
        mServiceName = intent.hasExtra(SERVICE_NAME) ?
                intent.getExtras().getString(SERVICE_NAME) : "";
    }

    private void initUi() {
        toolbar = findViewById(R.id.toolbar);
        View tvSwipeHelpContainer = findViewById(R.id.swipe_help_container);
        mWebChromeClient=new DefaultWebChromeClient(this);
        errorContainer = findViewById(R.id.error_container);
        TextView tvRoomName = findViewById(R.id.tvRoomName);
        tvError = findViewById(R.id.text_error);
        mBtnFinish = findViewById(R.id.btn_finish);
        mBtnBack = findViewById(R.id.btn_back);
        progressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.webview);
        swipeLayout = new SwipeRefreshLayoutImpl(this);

        // Pull-to-refresh reloads the page and clears the spinner at once instead of waiting for
        // the load.
        swipeLayout.setOnRefreshListener(() -> {
            mWebView.reload();
            swipeLayout.setRefreshing(false);
        });

        if (mUrl != null && !mUrl.equals("")) {
            mUrl = !mUrl.startsWith("http://") && !mUrl.startsWith("https://") ? "http://" + mUrl : mUrl;
            tvRoomName.setText(mName.isEmpty() ? mUrl : mName);
            initWebView(mUrl);
            handler.postDelayed(this::hideAppBar, DELAY_MILLS);
            onSwipe(tvSwipeHelpContainer);
        }

        setBtnListeners();
    }

    public void setBtnListeners() {
        mBtnBack.setOnClickListener((View view) -> onBackPressed());
        mBtnFinish.setOnClickListener((View view) -> createCloseActivityDialog(true));
    }

    public void onBackPressed() {
        boolean handled = mWebView != null && mWebView.canGoBack();
        if (handled) {
            try {
                String oldS = new URI(mUrl).getPath();
                String newS = new URI(mWebView.getOriginalUrl()).getPath();
                handled = !newS.equalsIgnoreCase(oldS);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                saveLog(e.getMessage());
                handled = false;
            }
        }
        if (handled) {
            mWebView.goBack();
        } else if (noBlockAlertBack) {
            createCloseActivityDialog(false);
        }
    }

    /**
     * Asks before leaving; confirming clears the last-room flag so StartScreenFragment will not
     * reopen this room automatically, then either finishes (close button) or runs the default back
     * handling. Every dismissal, whichever button, re-arms the toolbar hide after 500 ms.
     */
    private void createCloseActivityDialog(boolean isCloseBtnClick) {
        cancelHideToolbar = true;

        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_title_back_pressed)
                .setPositiveButton(R.string.dialog_btn_back, (dialog, which) -> {
                    ph.setLastRoomOpened(false);
                    if (isCloseBtnClick) {
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, (dialog, which) -> {
                    cancelHideToolbar = false;
                    dialog.dismiss();
                })
                .setOnDismissListener(dialog ->
                        handler.postDelayed(() -> {
                            cancelHideToolbar = false;
                            hideAppBar();
                        }, DELAY_MILLS_AFTER_DIALOG)
                ).create()
                .show();
    }

    private void showAppBar() {
        // Slides the toolbar back to its resting position and schedules the next automatic hide
        // after 6000 ms.
        toolbar.animate().translationY(0).setDuration(DURATION);
        isAppBarVisible = true;
        handler.postDelayed(this::hideAppBar, DELAY_MILLS);
    }

    private void hideAppBar() {
        if (cancelHideToolbar) {
            return;
        }
        // Moves the toolbar up by a fixed 170 pixels over 700 ms.
        toolbar.animate().translationY(-170.0F).setDuration(DURATION);
        isAppBarVisible = false;
    }

    private void onSwipe(View view) {
        // Consumes every touch on the view and decides only at ACTION_UP: e.g. down at y=100 and
        // up at y=180 is 80 px, more than 50 and downward, so a hidden toolbar is shown; upward or
        // shorter moves are ignored.
        view.setOnTouchListener(new View.OnTouchListener() {
            float y1, y2;
            final int MIN_DISTANCE = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        return true;

                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        // a downward swipe brings the hidden toolbar back
                        if (Math.abs(y2 - y1) > MIN_DISTANCE) {
                            if (y2 > y1) {
                                if (!isAppBarVisible) {
                                    showAppBar();
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(String url) {
        noBlockAlertBack = true;
        // Coordinator services on tablet-sized displays load in overview mode with the wide
        // viewport off and a 100% initial scale; the match is a case-insensitive substring test
        // for "coordinator".
        if (mServiceName != null && isTablet()) {
            if (!(mServiceName.isEmpty()) && mServiceName.toLowerCase().contains(COORDINATOR_KEY)) {
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(false);
                mWebView.setInitialScale(100);
            }
        }

        // Fixed 100% text zoom keeps the system font scale from resizing page text.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.setWebViewClient(new DefaultWebViewClient(this) {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page that cannot scroll further down disables pull-to-refresh.
                if (!RoomWebActivity.this.mWebView.canScrollVertically(1)) {
                    swipeLayout.setEnabled(false);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                tvError.setText(getString(R.string.text_received_error, failingUrl, description));
                cancelHideToolbar = true;
                errorContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                handler.postDelayed(view::reload, RELOAD_DELAY_MILLS);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
                // Every SSL error cancels the load rather than proceeding.
                sslHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

        });

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.loadUrl(url);

        // Only two download kinds are acted on: base64 text data and links ending in ".apk"; any
        // other download is logged and dropped. Each path checks the storage permission and, when
        // it is denied, requests it and resumes from onRequestPermissionsResult using the stored
        // field.
        mWebView.setDownloadListener((webUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
            Log.d("onDownloadStart", "url == " + webUrl);
            Log.d("onDownloadStart", "contentDisposition == " + contentDisposition);
            Log.d("onDownloadStart", "mimetype == " + mimeType);
            Log.d("onDownloadStart", "contentLength == " + contentLength);

            webUrl = webUrl.trim();
            if(webUrl.startsWith("data:text/plain;base64,")) {
                // For "data:text/plain;base64,<payload>" only <payload> is kept for later
                // decoding.
                systemInfo = webUrl.replace("data:text/plain;base64,", "");
                if (ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(RoomWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE);
                } else {
                    saveSystemInfo();
                }
            }
            else if(webUrl.endsWith(".apk")) {
                urlApk = webUrl.trim();
                if (ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(RoomWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_APK);
                } else {
                    downloadApkByUrl(urlApk);
                }
            }
        });
    }

    /**
     * Pixel size bounds decide the tablet case: 1280x800 qualifies, while the same screen in
     * portrait (800x1280) fails because its width is under 1024.
     */
    private boolean isTablet() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width >= 1024 && width <= 2560 && height >= 600 && height <= 1600;
    }
    /**
     * Returns the first free name in public Downloads: the base name, else a numbered one starting
     * at 1; e.g. if the base file and "...info1.txt" exist, "...info2.txt" is returned.
     */
    private File getExternalPath() {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "RoomDiscovery_system_info.txt");
        if(path.exists()) {
            StringBuilder pathForName = new StringBuilder("RoomDiscovery_system_info.txt");
            for (int i = 1; path.exists(); i++) {
                pathForName.setLength(0);
                pathForName.append("RoomDiscovery_system_info").append(i).append(".txt");
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), String.valueOf(pathForName));
            }
        }
        return path;
    }

    public void saveSystemInfo() {
        // From Android 10 the user picks the destination through the document picker; earlier
        // versions write straight into public Downloads.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createFileSystemInfoAfterAndroid10();
        }
        else {
            createFileSystemInfoBeforeAndroid10();
        }
    }

    private void createFileSystemInfoBeforeAndroid10() {

        String data = getBase64ToString(systemInfo);
        File path = getExternalPath();

        try (FileOutputStream output = new FileOutputStream(path)) {
            output.write(data.getBytes());
            // Only the part after the last '/' is shown, e.g. "RoomDiscovery_system_info1.txt".
            String pathFile = path.getAbsolutePath().substring(path.toString().lastIndexOf('/') + 1);
            Toast.makeText(this, getString(R.string.text_save_file) + " " +
                            Environment.DIRECTORY_DOWNLOADS + "/" + pathFile,
                    Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            saveLog(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; only RESULT_OK writes the decoded text to the chosen document,
     * and a cancel writes nothing.
     */
    ActivityResultLauncher<Intent> saveFileSystemInfo = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try (OutputStream output = getContentResolver().openOutputStream(
                                result.getData().getData())) {
                            output.write(getBase64ToString(systemInfo).getBytes());

                        } catch (IOException e) {
                            saveLog(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });

    private void createFileSystemInfoAfterAndroid10() {
        // The picker suggests a title and a plain text type; the file is written by the launcher
        // callback above once a location is chosen.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "RoomDiscovery_system_info");

        saveFileSystemInfo.launch(intent);
    }

    private String getBase64ToString(String base64) {
        // Decodes with the default Base64 flags and reads the bytes as UTF-8.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Keeps a set, so a repeated message is stored once; the stored set is copied into a new
     * HashSet before adding because the set returned by getStringSet must not be modified in
     * place.
     */
    private void saveLog(String message) {
        SharedPreferences save = getSharedPreferences(App.LOG_FILE_NAME, MODE_PRIVATE);
        Set<String> set = new HashSet<>();
        if(save.contains(App.SAVE_LOG)) {
            set.addAll(save.getStringSet(App.SAVE_LOG, null));
        }
        set.add(message);
        SharedPreferences.Editor editor = save.edit();
        editor.putStringSet(App.SAVE_LOG, set);
        editor.apply();
    }

    private void downloadApkByUrl(String url) {
        String apkName = url.substring(url.lastIndexOf('/') + 1);
        Uri apkUrl = Uri.parse(url);
        try {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Queued over Wi-Fi or mobile but not while roaming, with a notification that stays
            // visible once the download completes; any failure here is toasted and logged.
            DownloadManager.Request request = new DownloadManager.Request(apkUrl)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setAllowedOverRoaming(false)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            manager.enqueue(request);

            Toast.makeText(this, getString(R.string.text_path_file) + " " +
                            Environment.DIRECTORY_DOWNLOADS + "/" + apkName,
                    Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            saveLog(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the file chooser result to the chrome client, passing null when the user
        // cancelled or no data came back.
        if (requestCode == DefaultWebChromeClient.FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                mWebChromeClient.onFileReceived(data);
            } else {
                mWebChromeClient.onFileReceived(null);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays, as on a cancelled prompt, are ignored; each granted storage permission
        // resumes the matching pending action from its stored field, and each denial shows a
        // toast.
        if(permissions.length != 0 && grantResults.length != 0) {
            switch (requestCode) {
                case REQUEST_CODE:
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                saveSystemInfo();
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.not_permission_storage), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case REQUEST_CODE_APK:
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                downloadApkByUrl(urlApk);
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.not_permission_storage), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }
}
