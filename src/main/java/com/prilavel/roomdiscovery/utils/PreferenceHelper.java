/*
 * Reads and writes app settings in the default SharedPreferences, using keys taken from string
 * resources. Each getter reads the current value on every call and returns a fixed default when
 * the key is unset. Setters use apply, so the in-memory value changes at once and the disk write
 * happens later. The logo is stored as a Base64 string of PNG bytes. The last used room is stored
 * as Gson JSON.
 */
package com.prilavel.roomdiscovery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.domain.RoomEndpoint;

import java.io.ByteArrayOutputStream;

/**
 * This is Data Helper Class.
 * This class will have all the Shared Preference information
 */
public class PreferenceHelper {
    private static final String TAG = PreferenceHelper.class.getSimpleName();
    /**
     * Used both to open the default preferences and to resolve the resource strings that serve as
     * keys.
     */
    private Context context;

    // Constructor of the class
    public PreferenceHelper(Context context) {
        this.context = context;
    }

    // Method to retrieve Password
    public String getAdminPassword() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // An unset password reads as "", so callers cannot tell "never set" from "set to empty".
        String adminPassword = prefs.getString(
                context.getString(R.string.pref_admin_pwd), "");
        return adminPassword;
    }

    // Method to set admin password
    public void setAdminPassword(String pwd) {
        // A null pwd is stored as-is; a later getString with a default returns that default for a
        // null-valued key.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_admin_pwd), pwd).apply();
    }

    public int getTerminalMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE until setTerminalMode has
        // been called.
        int terminalMode = prefs.getInt(context.getString(R.string.pref_terminal_mode),
                AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE);
        return terminalMode;
    }

    public void setTerminalMode(int terminalMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                context.getString(R.string.pref_terminal_mode), terminalMode).apply();
    }

    public boolean isKioskModeOn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Kiosk mode counts as off until it has been set explicitly.
        return prefs.getBoolean(context.getString(R.string.pref_kiosk_mode_on), false);
    }

    public void setKioskMode(boolean isKioskModeOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                context.getString(R.string.pref_kiosk_mode_on), isKioskModeOn).apply();
    }

    public void setTerminalUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_terminal_url), url).apply();
    }

    public String getTerminalUrl() {
        // An unset URL comes back as "", never null.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_terminal_url), "");
    }

    public void setJsAuthConditionals(String scriptConditionals) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_js_auth_conditionals),
                        scriptConditionals).apply();
    }

    public String getJsAuthConditionals() {
        // An unset script string comes back as "".
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_js_auth_conditionals), "");
    }

    public Bitmap getLogo() {
        Bitmap logo;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String encodedLogo = prefs.getString(context.getString(R.string.pref_logo), "");
        // An empty string means no logo was saved, or a null logo was saved through setLogo;
        // either way, decoding is skipped.
        if (encodedLogo.isEmpty()) {
            return null;
        }
        logo = decode(encodedLogo);
        return logo;
    }

    public void setLogo(Bitmap logo) {
        // Passing null stores "", so a later getLogo returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.pref_logo), encode(logo)).apply();
    }

    private String encode(Bitmap logo) {
        return logo != null ? Base64.encodeToString(bitmapToByteArray(logo), Base64.DEFAULT) : "";
    }

    private byte[] bitmapToByteArray(Bitmap logo) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here; the bitmap
        // round-trips without loss.
        logo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private Bitmap decode(String encodedLogo) {
        // Base64.DEFAULT inserts line breaks on encode, and decode with the same flag accepts
        // them, so both directions must keep this flag.
        return encodedLogo.isEmpty() ? null : byteArrayToBitmap
                (Base64.decode(encodedLogo.getBytes(), Base64.DEFAULT));
    }

    private Bitmap byteArrayToBitmap(byte[] byteArray) {
        // BitmapFactory returns null if the bytes are not a decodable image, so getLogo can return
        // null even for a non-empty stored string.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    public RoomEndpoint getLastUsedRoom() {
        RoomEndpoint lastRoom;
        // Any failure while reading or parsing, such as malformed JSON, gives null rather than an
        // exception.
        try {
            Gson gson = new Gson();
            String json = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.pref_last_room), "");
            Log.d(TAG, "Json endpoint to read: \n" + json);
            // An unset key reads as "", which maps to null without calling Gson.
            lastRoom = json.isEmpty() ? null : gson.fromJson(json, RoomEndpoint.class);
        } catch (Exception e) {
            lastRoom = null;
        }
        return lastRoom;
    }

    public void setLastUsedRoom(RoomEndpoint lastRoom) {
        // The stored object is a copy built from lastRoom's own values, except that the argument
        // after getPinned() is passed as null, so that value is always written as null.
        RoomEndpoint savedRoom = null;
        if(lastRoom != null) {
            savedRoom = lastRoom.copy(lastRoom.getUrl(), lastRoom.getName(),
                    lastRoom.getTimestamp(), lastRoom.getController(), lastRoom.getServiceName(),
                    lastRoom.getPinned(), null, lastRoom.getUid(),
                    lastRoom.getAddedByUser());
        }
        // For a null room, Gson writes the literal "null"; getLastUsedRoom then parses it back to
        // null, so clearing works through this path too.
        String json = new Gson().toJson(savedRoom);
        Log.d(TAG, "Json endpoint to write: \n" + json);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_last_room), json).apply();
    }
}
