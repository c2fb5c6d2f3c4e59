/*
 * Reads device system properties at startup and reconciles them with values kept in a DataStore.
 * When the kiosk manager reports admin rights, an admin key property enables kiosk mode and is
 * saved as the admin password. A terminal mode property is saved when it is defined, and a
 * terminal URL property overrides the stored URL and becomes the last used room. presetting is the
 * entry point: it blocks to load the stored kiosk flag and URL, runs the property reads, then
 * keeps those two fields in step with the store. Every write is launched in the activity's
 * lifecycleScope, so it does not run inline with the read that triggered it.
 */
package com.prilavel.roomdiscovery.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.prilavel.roomdiscovery.data.kiosk.KioskModeRepositoryImpl
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AppConfiguration(private val activity: AppCompatActivity) {
    private val kioskModeManager = KioskModeRepositoryImpl(activity)
    private val dataStoreManager: DataStoreManager by lazy { DataStoreManager(activity) }
    /**
     * Starts at the default and is overwritten by readTerminalMode during presetting.
     */
    private var terminalMode = TERMINAL_MODE_DEFAULT_VALUE
    private var isKioskModeOn: Boolean = false
    private var terminalUrl: String = ""

    /**
     * Order matters: the reads run before observeDataStore starts, so isKioskModeOn and
     * terminalUrl are first read from the store here, for the reads to look at them.
     */
    fun presetting() {
        // runBlocking holds the calling thread until both first() values arrive; without it the
        // reads below would see the initial false and empty string instead of the stored values.
        runBlocking {
            isKioskModeOn = dataStoreManager.isKioskModeOn().first()
            terminalUrl = dataStoreManager.getTerminalUrl().first()
        }
        readAdminKey()
        readTerminalMode()
        readTerminalUrl()
        observeDataStore()
    }

    private fun observeDataStore() {
        activity.run {
            lifecycleScope.launch {
                // Collection runs only while the activity is at least STARTED, is cancelled below
                // that state and restarts when it returns.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dataStoreManager.isKioskModeOn().collect {
                        isKioskModeOn = it
                    }
                }
            }
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dataStoreManager.getTerminalUrl().collect {
                        terminalUrl = it
                    }
                }
            }
        }
    }

    private fun readAdminKey() {
        // Without admin rights the kiosk state is left as it is, whatever the property or stored
        // flag say.
        if (kioskModeManager.isAdmin()) {
            activity.run {
                val value = SystemPropertiesProxy.get(this, ADMIN_KEY)
                // Priority: a non-empty property wins, then the stored flag; for example an empty
                // property with a stored true calls enableKioskMode, and with a stored false calls
                // disableKioskMode.
                when {
                    value.isNotEmpty() -> {
                        lifecycleScope.launch {
                            dataStoreManager.setAdminPassword(value)
                        }
                        enableKioskMode()
                    }

                    isKioskModeOn -> enableKioskMode()
                    else -> disableKioskMode()
                }
            }
        }
    }

    private fun enableKioskMode() {
        // The stored flag is written only when enable reports success, so a failed enable leaves
        // the store unchanged.
        val isActivated = kioskModeManager.enable()
        if (isActivated) {
            activity.lifecycleScope.launch {
                dataStoreManager.setKioskMode(true)
            }
        }
    }

    private fun disableKioskMode() {
        val isDeactivated = kioskModeManager.disable()
        if (isDeactivated) {
            activity.lifecycleScope.launch {
                dataStoreManager.setKioskMode(false)
            }
        }
    }

    private fun readTerminalMode() {
        activity.run {
            terminalMode = SystemPropertiesProxy.getInt(this, TERMINAL_MODE_KEY, TERMINAL_MODE_UNDEFINED_VALUE)
            // Only a defined value is saved; when the property is absent the stored mode is not
            // touched.
            if (terminalMode != TERMINAL_MODE_UNDEFINED_VALUE) {
                lifecycleScope.launch {
                    dataStoreManager.setTerminalMode(terminalMode)
                }
            }
        }
    }

    private fun readTerminalUrl() {
        activity.run {
            val value = SystemPropertiesProxy.get(this, TERMINAL_URL_KEY)
            when {
                // A property URL overrides the stored one and is also saved as the last used room,
                // with an empty name and timestamp -1.
                value.isNotEmpty() -> {
                    lifecycleScope.launch {
                        dataStoreManager.setTerminalUrl(value)
                    }
                    lifecycleScope.launch {
                        dataStoreManager.setLastUsedRoom(
                            RoomEndpoint(value, RoomEndpoint.UNDEFINED_NAME, RoomEndpoint.UNDEFINED_TIMESTAMP, addedByUser = false)
                        )
                    }
                }

                // With no property set, the URL loaded in presetting is written back as the last
                // used room with the undefined name and timestamp.
                terminalUrl.isNotEmpty() -> {
                    lifecycleScope.launch {
                        dataStoreManager.setLastUsedRoom(
                            RoomEndpoint(terminalUrl, RoomEndpoint.UNDEFINED_NAME, RoomEndpoint.UNDEFINED_TIMESTAMP, addedByUser = false)
                        )
                    }
                }

                else -> Unit
            }
        }
    }

    companion object {
        private const val TAG = "AppConfiguration"
        const val PREFIX = "prilavel"
        private const val ADMIN_KEY = "tc_discovery_admin_key"
        private const val TERMINAL_MODE_KEY = "tc_discovery_terminal_mode"
        const val TERMINAL_URL_KEY = "tc_discovery_terminal_url"
        const val TERMINAL_MODE_UNDEFINED_VALUE = -1
        const val TERMINAL_MODE_DEFAULT_VALUE = 1
        const val TERMINAL_SPECIAL_MODE_VALUE = 0
    }
}
