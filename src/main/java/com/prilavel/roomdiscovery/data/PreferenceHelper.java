/*
 * Reads and writes the app's settings in the default SharedPreferences, one key per value, with
 * each key name looked up from a string resource on every call. Each getter pairs with a setter
 * for the same key: first launch, kiosk mode and its password, the last used room, an SSL-error
 * flag and the set of pinned endpoint ids. Getters fall back to false, -1L or a new empty set when
 * a key is absent. Most setters commit synchronously, while the SSL flag and the pinned set are
 * applied asynchronously.
 */
package com.prilavel.roomdiscovery.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.prilavel.roomdiscovery.R;

import java.util.HashSet;
import java.util.Set;

public class PreferenceHelper {
    /**
     * Used both to open the preferences and to resolve the key strings on every call.
     */
    private Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false until setFirstLaunchOpened(true) has been stored; MainActivity offers the
     * password dialog while this is false.
     */
    public boolean wasFirstLaunch() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_is_first_launch), false);
    }

    /**
     * commit() writes to disk before returning, so a read right after sees the new value.
     */
    public void setFirstLaunchOpened(boolean wasFirstLaunch) {
        PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_is_first_launch), wasFirstLaunch).commit();
    }

    public boolean isKioskModeOn() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_kiosk_mode_on), false);
    }

    public void setKioskMode(boolean isEnabled) {
        PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_kiosk_mode_on), isEnabled).commit();
    }

    public String getKioskModePassword() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_kiosk_mode_password), "");
    }

    public void setKioskModePassword(String password) {
        PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_kiosk_mode_password), password).commit();
    }

    /**
     * -1L means no room id has been stored yet.
     */
    public long getLastUsedRoomId() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_room), -1L);
    }

    public void setLastUsedRoomId(long lastFilledRoom) {
        PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putLong(context.getString(R.string.pref_last_room), lastFilledRoom).commit();
    }

    public boolean isLastRoomOpened() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_is_last_room_opened), false);
    }

    public void setLastRoomOpened(boolean isLastRoomOpened) {
        PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_is_last_room_opened), isLastRoomOpened).commit();
    }

    public boolean getIsSSLErrorShown() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_is_ssl_error_shown), false);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    public void setIsSSLErrorShown(boolean wasShown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_is_ssl_error_shown), wasShown).apply();
    }

    /**
     * Each entry is an endpoint uid written as a string, e.g. uid 12 is stored as "12", so callers
     * test membership with String.valueOf(uid). When nothing is stored, a new empty HashSet comes
     * back.
     */
    public Set<String> getPinedEndpoints() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getStringSet(context.getString(R.string.pref_list_pined_rooms), new HashSet<>());
    }

    /**
     * Replaces the whole stored set with the given one, and the write is applied asynchronously.
     */
    public void setPinnedEndpoints(Set<String> pinnedEndpoints) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(context.getString(R.string.pref_list_pined_rooms));
        editor.putStringSet(context.getString(R.string.pref_list_pined_rooms), pinnedEndpoints);
        editor.apply();
    }
}
