/*
 * Reads and writes the app's settings through the shared preferences DataStore declared below.
 * Each getter maps the store's data flow to one key and substitutes a default when that key is
 * absent, so collectors get a fresh value whenever the settings file changes. Each setter is a
 * suspend call that edits one key in one DataStore transaction. The last used room is the only
 * structured value: it is saved as LastUsedRoomEndpoint JSON and read back through a two-step
 * parse.
 */
package com.prilavel.roomdiscovery.utils.data_store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.prilavel.roomdiscovery.domain.LastUsedRoomEndpoint
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.toLastUsedRoomEndpoint
import com.prilavel.roomdiscovery.domain.toRoomEndpoint
import com.prilavel.roomdiscovery.utils.AppConfiguration
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_ADMIN_PASSWORD
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_JS_AUTH_CONDITIONALS
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_KIOSK_MODE
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_LAST_USED_ROOM
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_TERMINAL_MODE
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_TERMINAL_URL
import com.prilavel.roomdiscovery.utils.data_store.DataStoreKeys.KEY_THEME
import com.prilavel.roomdiscovery.utils.themes.Theme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The app's settings, kept in one preferences DataStore file. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Needs only a Context to reach the dataStore delegate. Instances share one underlying file, so a
 * write from one manager shows up in the flows of another.
 */
class DataStoreManager(private val context: Context) {
    // An unset password comes back as an empty string, so callers cannot tell it apart from one
    // set to empty.
    fun getAdminPassword(): Flow<String> = context.dataStore.data.map { prefs ->
        prefs[KEY_ADMIN_PASSWORD] ?: ""
    }
    suspend fun setAdminPassword(value: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_ADMIN_PASSWORD] = value
        }
    }

    // Falls back to AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE until a mode is saved.
    fun getTerminalMode(): Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[KEY_TERMINAL_MODE] ?: AppConfiguration.TERMINAL_MODE_DEFAULT_VALUE
    }

    suspend fun setTerminalMode(value: Int) {
        context.dataStore.edit { prefs ->
            prefs[KEY_TERMINAL_MODE] = value
        }
    }

    // Kiosk mode counts as off until setKioskMode stores a value.
    fun isKioskModeOn(): Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[KEY_KIOSK_MODE] ?: false
    }

    suspend fun setKioskMode(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_KIOSK_MODE] = value
        }
    }

    fun getTerminalUrl(): Flow<String> = context.dataStore.data.map { prefs ->
        prefs[KEY_TERMINAL_URL] ?: ""
    }

    suspend fun setTerminalUrl(value: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_TERMINAL_URL] = value
        }
    }

    fun getJsAuthConditionals(): Flow<String> = context.dataStore.data.map { prefs ->
        prefs[KEY_JS_AUTH_CONDITIONALS] ?: ""
    }

    suspend fun setJsAuthConditionals(value: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_JS_AUTH_CONDITIONALS] = value
        }
    }

    // A missing or blank value gives null without any parse attempt.
    fun getLastUsedRoom(): Flow<RoomEndpoint?> = context.dataStore.data.map { prefs ->
        val json = prefs[KEY_LAST_USED_ROOM]
        if (json.isNullOrBlank()) {
            null
        } else {
            try {
                // This is the format setLastUsedRoom writes.
                Json.decodeFromString<LastUsedRoomEndpoint>(json).toRoomEndpoint()
            } catch (_: Exception) {
                // Fall back to parsing the stored value directly as a RoomEndpoint
                try {
                    // If Gson also throws, the flow emits null instead of failing, so a corrupt
                    // value acts like no saved room.
                    Gson().fromJson(json, RoomEndpoint::class.java)
                } catch (_: Exception) {
                    null
                }
            }
        }
    }

    // Passing null deletes the key, and getLastUsedRoom then emits null.
    suspend fun setLastUsedRoom(endpoint: RoomEndpoint?) {
        context.dataStore.edit { prefs ->
            if (endpoint == null) {
                prefs.remove(KEY_LAST_USED_ROOM)
            } else {
                // Converting through toLastUsedRoomEndpoint keeps the saved JSON in the shape the
                // first decode in getLastUsedRoom reads.
                prefs[KEY_LAST_USED_ROOM] = Json.encodeToString(endpoint.toLastUsedRoomEndpoint())
            }
        }
    }

    // With no saved theme this emits Theme.System's string form. setTheme stores any string, so
    // this flow can emit values that match no Theme.
    fun getTheme(): Flow<String> = context.dataStore.data.map { prefs ->
        prefs[KEY_THEME] ?: Theme.System.toString()
    }

    suspend fun setTheme(value: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_THEME] = value
        }
    }
}
