/*
 * Exposes auth credentials to WebView JavaScript through JavascriptInterface methods. An in-memory
 * copy answers getData synchronously, while writes go to DataStoreManager on IO coroutines. A
 * collector started at construction overwrites the copy with every stored value.
 */
package com.prilavel.roomdiscovery.data.repository

import android.webkit.JavascriptInterface

import com.prilavel.roomdiscovery.domain.repository.JavaScriptRepository
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class JavaScriptRepositoryImpl(
    private val dataStoreManager: DataStoreManager
) : JavaScriptRepository {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var cachedData: String = ""
    init {
        scope.launch {
            dataStoreManager.getJsAuthConditionals().collect {
                cachedData = it
            }
        }
    }
    @JavascriptInterface
    override fun saveData(authCredentials: String) {
        // The cache is updated before the write is launched, so a getData call right after this
        // sees the new value before the store emits it.
        cachedData = authCredentials
        scope.launch {
            dataStoreManager.setJsAuthConditionals(authCredentials)
        }
    }

    @JavascriptInterface
    override fun getData(): String {
        return cachedData
    }

    @JavascriptInterface
    override fun removeData() {
        // Clearing stores the empty value through the same setter rather than removing the entry.
        cachedData = ""
        scope.launch {
            dataStoreManager.setJsAuthConditionals(cachedData)
        }
    }
}
