/*
 * Replaces WebView.getProgress in the tests that list this class in @Config(shadows).
 */
package com.prilavel.roomdiscovery

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** A WebView whose page has loaded in full, as the renderer that Robolectric lacks would tell. */
@Implements(WebView::class)
class ShadowLoadedWebView : ShadowWebView() {
    /**
     * The value is fixed, so no load ever reports partial progress.
     */
    @Implementation
    protected fun getProgress(): Int = 100
}
