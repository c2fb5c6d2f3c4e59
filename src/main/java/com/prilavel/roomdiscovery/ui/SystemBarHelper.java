/*
 * Applies one of two system bar modes to a window and keeps it applied.
 */
package com.prilavel.roomdiscovery.ui;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.prilavel.roomdiscovery.R;

public class SystemBarHelper {

    public static void updateSystemBars(Window w, boolean isKioskModeOn) {

	    View decorView = w.getDecorView();
	    // Kiosk mode hides navigation and status bars with immersive, stable fullscreen layout
	    // flags; normal mode asks for light status bar icons on a primary-colored bar background.
	    int fullscreenFlags = isKioskModeOn ?
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if(!isKioskModeOn) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(w.getContext(), R.color.colorPrimary));
        }
        decorView.setSystemUiVisibility(fullscreenFlags);
        // Whenever the fullscreen flag is found cleared, for example after the bars reappear, the
        // same flags are set again; in normal mode that flag is never part of the set, so every
        // change reapplies them.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(fullscreenFlags);
            }
        });
    }
}
