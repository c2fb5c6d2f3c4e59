/*
 * Defines the preference keys the app's settings are stored under with AndroidX DataStore, each
 * typed as string, int or boolean.
 */
package com.prilavel.roomdiscovery.utils.data_store

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * The quoted strings are the stored preference names, so renaming one leaves values saved under
 * the old name unread.
 */
object DataStoreKeys {
    val KEY_ADMIN_PASSWORD = stringPreferencesKey("pref_admin_pwd")
    val KEY_TERMINAL_MODE = intPreferencesKey("pref_terminal_mode")
    val KEY_KIOSK_MODE = booleanPreferencesKey("pref_kiosk_mode_on")
    val KEY_TERMINAL_URL = stringPreferencesKey("pref_terminal_url")
    val KEY_JS_AUTH_CONDITIONALS = stringPreferencesKey("pref_js_auth_conditionals")
    val KEY_LAST_USED_ROOM = stringPreferencesKey("pref_last_used_room")
    val KEY_THEME = stringPreferencesKey("pref_theme")

}
