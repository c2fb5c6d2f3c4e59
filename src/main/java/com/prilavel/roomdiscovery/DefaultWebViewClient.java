/*
 * Customizes navigation for a WebView in an activity. Every link the page follows is loaded in the
 * same view. Certificate errors cancel the load, and a load error shows its description in a toast
 * and closes the activity passed to the constructor. The other callbacks only log and then defer
 * to the default behavior.
 */
package com.prilavel.roomdiscovery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class DefaultWebViewClient extends WebViewClient {
    private static final String TAG = "DefaultWebViewClient";
    /**
     * Used to show the error toast and to finish the screen when a load fails.
     */
    private final Activity mActivity;


    public DefaultWebViewClient(Activity activity){
        mActivity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.e(TAG, "SSL Certificate error.");
        Log.e(TAG, "Url:"+error.getUrl());
        Log.e(TAG, "Certificate:"+error.getCertificate());
        Log.e(TAG, "Primary Error Code:"+error.getPrimaryError());
        Log.e(TAG, "Error:"+error);
        Log.e(TAG, "SSL Certificate error.");
        // Cancelling stops the page from loading instead of going on past the certificate problem.
        handler.cancel();
    }



    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Log.i(TAG,"Receive HttpAuthRequest host = " +host+ "realm = "+realm);
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Log.i(TAG," Scale changed oldScale = "+oldScale+ "newScale = " +newScale );
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e(TAG,"shouldOverrideUrlLoading url = "+url+"\nview = "+view);
        // Loading the URL here and returning true keeps all navigation inside this view, so the
        // system does not choose another handler.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i(TAG,"errorCode = "+errorCode+" url = "+failingUrl+"\nview = "+view);
        view.reload();
        // Appending an empty string turns a null description into the text "null", so the toast
        // always has text to show.
        Toast.makeText(mActivity, description+"", Toast.LENGTH_LONG).show();
        mActivity.finish();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG,"url = "+url+"\nview = "+view);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(TAG,"url = "+url+"\nview = "+view);
        super.onPageFinished(view, url);
    }
}
