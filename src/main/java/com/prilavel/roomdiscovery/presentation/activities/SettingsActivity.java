/*
 * Shows the settings screen by inflating its layout and placing a settings menu fragment in the
 * menu container. Before that, it reads the kiosk-mode preference to set the system bars. It reads
 * the same preference again each time the window regains focus.
 */
package com.prilavel.roomdiscovery.presentation.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.presentation.fragments.SettingsMenuFragment;
import com.prilavel.roomdiscovery.ui.SystemBarHelper;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set in onCreate, which runs before any focus callback, so onWindowFocusChanged can read it
     * without a null check.
     */
    private PreferenceHelper ph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ph = new PreferenceHelper(this);
        SystemBarHelper.updateSystemBars(getWindow(), ph.isKioskModeOn());
        loadSettingsMenuFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-apply the system bar state whenever the window regains focus
        if (hasFocus) {
            SystemBarHelper.updateSystemBars(getWindow(), ph.isKioskModeOn());
        }
    }

    private void loadSettingsMenuFragment() {
        SettingsMenuFragment fragment = new SettingsMenuFragment();
        // No savedInstanceState check, so after recreation a new fragment replaces whatever the
        // container held.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_settings, fragment)
                .commit();
    }
}
