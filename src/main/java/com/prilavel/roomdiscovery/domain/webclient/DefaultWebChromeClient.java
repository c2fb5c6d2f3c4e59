/*
 * Handles browser-level events for a WebView hosted by an activity. Image uploads take two steps:
 * onShowFileChooser stores the page's callback and starts a picker with FILE_REQUEST_CODE, and
 * onFileReceived must then get the result intent so it can answer the page. A popup with no link
 * target gets a temporary child WebView, and its first navigation is forwarded to RoomWebActivity.
 * A popup from a link goes to an external app. JavaScript dialogs are confirmed without any UI,
 * and console errors are stored with a timestamp in shared preferences.
 */
package com.prilavel.roomdiscovery.domain.webclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.DefaultWebViewClient;
import com.prilavel.roomdiscovery.domain.RoomEndpoint;
import com.prilavel.roomdiscovery.presentation.activities.RoomWebActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DefaultWebChromeClient extends WebChromeClient {
    private static final String TAG = "DefaultWebChromeClient";
    private final Activity activity;
    /**
     * Request code for the picker started in onShowFileChooser; the activity result that carries
     * it belongs in onFileReceived.
     */
    public static final int FILE_REQUEST_CODE = 101;
    /**
     * The page's callback waiting for picked files; it is set in onShowFileChooser and answered in
     * onFileReceived.
     */
    private ValueCallback<Uri[]> mFileCallback;


    public void onFileReceived(Intent data) { //call function if user close upload photo action


        // With no pending callback there is no page to answer, so the result is ignored.
        if (mFileCallback != null) { //callback not null if user click on upload file
            if(data==null){ //if user choose buttonBack()
                // Passing null tells the page the selection was cancelled, and clearing the field
                // makes room for a new chooser.
                mFileCallback.onReceiveValue(null);
                mFileCallback = null;
                return;
            }
            // A single pick arrives in getData, while several picks arrive in getClipData.
            if (data.getData() != null) { //if user choose only one file
                Uri uri = data.getData();
                mFileCallback.onReceiveValue(new Uri[]{uri});
                return;
            } else {
                ClipData clipData = data.getClipData();
                if(clipData!=null){ //if user choose some files
                    // The array length matches the pick count; for example, three chosen images
                    // fill uris[0] to uris[2].
                    Uri[] uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                    }
                    mFileCallback.onReceiveValue(uris);
                } else {
                    mFileCallback.onReceiveValue(null);
                }
            }
            mFileCallback = null;
        }
    }

    public DefaultWebChromeClient(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "Start WebClient with CallBack null");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        // This replaces the GET_CONTENT action set just before, so the chooser is built on
        // ACTION_PICK with the image type and the multi-select extra.
        i.setAction(Intent.ACTION_PICK);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mFileCallback = filePathCallback; // callback not null if user click on upload file
        activity.startActivityForResult(Intent.createChooser(i, "Select Picture"), FILE_REQUEST_CODE);

        // Returning true tells the WebView that the callback will be answered later, through
        // onFileReceived.
        return true;

    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The hit-test extra holds the link target when the touch was on a link; null means no
        // target is known, so an in-app popup view is built.
        WebView.HitTestResult result = webView.getHitTestResult();
        String data = result.getExtra();

        if (data == null) {
            WebView newWebView = new WebView(activity);
            webView.addView(newWebView);
            // The new view is handed back through the message's transport and sent, so the page's
            // window opens inside it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            // The popup may run script, open further windows, load mixed content and accept
            // third-party cookies.
            WebSettings webSettings = newWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(newWebView, true);

            newWebView.setWebViewClient(new DefaultWebViewClient(activity) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The popup's first navigation is not loaded here; its URL becomes a
                    // RoomEndpoint with undefined name, timestamp and id, and that endpoint is
                    // opened in RoomWebActivity.
                    Intent intent = RoomWebActivity.Companion.newIntent(activity, new RoomEndpoint(
                            url, RoomEndpoint.UNDEFINED_NAME, RoomEndpoint.UNDEFINED_TIMESTAMP, null,
                            null, false, null, RoomEndpoint.UNDEFINED_ID, false));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // The popup has done its job: it leaves the opener and is released
                    view.post(() -> {
                        // Posting delays removal until this callback has returned, so the view is
                        // not destroyed while it is still handling the call.
                        webView.removeView(view);
                        view.destroy();
                    });
                    return true;
                }
            });
        } else {
            Context context = webView.getContext();
            // The link target opens in whatever external app handles it; if no app does, only an
            // error is logged.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app opens " + data);
            }
            // Returning false reports that no window was created, so the page gets no popup.
            return false;
        }

        // Returning true confirms that the popup window was supplied through the transport.
        return true;
    }


    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        Log.i(TAG, "onShowCustomView ");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        Log.i(TAG, "Progress is " + newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {

        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.e(TAG, "onJsAlert() message = " + message + " url = " + url);
        // Confirming at once closes the dialog with no UI, so the page goes on as if the user
        // pressed OK; returning true keeps the WebView from showing its own dialog.
        result.confirm();
        return true;
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Log.i(TAG, "onJsConfirm() message = " + message + " url = " + url);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.i(TAG, "onJsPrompt message = " + message + " url = " + url);
        // The prompt is answered at once, and the user never sees an input field.
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null) {

            Log.i(TAG, "consoleMessage = " + consoleMessage);
        } else {
            // Only ERROR-level messages are saved, while every message still goes to logcat.
            if (consoleMessage.messageLevel().toString().equals("ERROR")) {
                saveLog(getDate(System.currentTimeMillis()) + " Error: " + consoleMessage.message());
            }
            Log.i(TAG, "" + consoleMessage + "line" + consoleMessage.lineNumber() + " " + consoleMessage.messageLevel() + " sourceId=" + consoleMessage.sourceId() + " msg=" + consoleMessage.message());
        }
        // Returning true marks the message as handled, so the WebView skips its own console
        // logging.
        return true;
    }


    private void saveLog(String message) {
        // Each error is kept as one entry of a string set under App.SAVE_LOG in the
        // App.LOG_FILE_NAME preferences.
        SharedPreferences preferences = activity.getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE);
        // A fresh set is filled because the set returned by getStringSet must not be changed in
        // place; as a set, it collapses identical entries into one.
        Set<String> stringSet = new HashSet<>();

        if (preferences.contains(App.SAVE_LOG)) {
            stringSet.addAll(preferences.getStringSet(App.SAVE_LOG, null));
        }
        stringSet.add(message);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet(App.SAVE_LOG, stringSet);
        edit.apply();
    }

    private String getDate(long milliSeconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        // Produces day.month.year hour:minute:second in 24-hour time, the prefix of each saved log
        // entry.
        return DateFormat.format("dd.MM.yyyy HH:mm:ss", calendar).toString();
    }
}
