package com.prilavel.roomdiscovery.utils;

import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

public class SystemBarHelper {
    /**
     * Hides the status and navigation bars and lets the layout extend beneath them.
     */
    public static void updateSystemBars(Window window) {
        View decorView = window.getDecorView();
        // Setting the IMMERSIVE flag
        // Setting the HIDE_NAVIGATION flag will cause user interaction to clear HIDE_NAVIGATION, making the navigation bar show up
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // Watching the UI changes and restoring immersion mode when the user interacts with the device
        decorView.setOnSystemUiVisibilityChangeListener(
                (visibility) -> {
                    // Only the fullscreen bit is tested, for example after the user swipes the
                    // bars in. The flags set again must match the set above to restore the same
                    // state.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
        );
        // A transparent colour lets content laid out behind the navigation bar show through when
        // the bar appears.
        window.setNavigationBarColor(
                ContextCompat.getColor(window.getContext(), android.R.color.transparent)
        );
    }
}
