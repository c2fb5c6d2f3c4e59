/*
 * Holds the state of a web page screen as LiveData: the endpoint to load, a State that starts as
 * Progress, and an error flag that starts false. It also schedules one delayed reload on the main
 * looper, which startTimerTask replaces and cancelTimer removes.
 */
package com.prilavel.roomdiscovery.presentation.viewmodels

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prilavel.roomdiscovery.domain.Progress
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.State

class WebViewModel(application: Application) : AndroidViewModel(application) {

    private val _endpoint = MutableLiveData<RoomEndpoint>()
    private val _state = MutableLiveData<State>().apply { value = Progress }
    private val _isErrorOccurred = MutableLiveData<Boolean>().apply { value = false }
    private val _handler = Handler(Looper.getMainLooper())

    val endpoint: LiveData<RoomEndpoint> = _endpoint
    val state: LiveData<State> = _state
    val isErrorOccurred: LiveData<Boolean> = _isErrorOccurred

    fun setEndpoint(endpoint: RoomEndpoint) {
        // postValue is applied later on the main thread, so the getters below can still see the
        // old endpoint right after this call.
        _endpoint.postValue(endpoint)
    }

    fun getEndpointName(): String {
        // Falls back to the URL, and with no endpoint set both give an empty string.
        return _endpoint.value?.name ?: getEndpointUrl()
    }

    fun getEndpointUrl(): String {
        var url = _endpoint.value?.url ?: ""
        if (url.endsWith("$")) {
            url = url.dropLast(1)
        }
        return url
    }

    fun changeState(newState: State) {
        _state.value = newState
    }

    fun changeErrorStatus(isError: Boolean) {
        _isErrorOccurred.value = isError
    }

    fun startTimerTask(reloadCallback: () -> Unit) {
        // Clears every pending callback on this handler, so only one reload waits at a time,
        // firing after 30 × 1000 = 30000 ms.
        _handler.removeCallbacksAndMessages(null)
        val runnable = Runnable { reloadCallback() }
        _handler.postDelayed(runnable, DELAY_SECONDS_BEFORE_RELOAD * MILLIS_IN_SECOND)
    }

    fun cancelTimer() {
        _handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "WebViewModel"
        private const val DELAY_SECONDS_BEFORE_RELOAD = 30L
        private const val MILLIS_IN_SECOND = 1000L
    }
}
