/*
 * Discovers rooms on the local network with DNS-SD and keeps a searchable, sorted list of them for
 * the UI. startSearching browses three service types with this object as the listener. Each
 * serviceFound starts a TXT-record query, and its answer is parsed and upserted through
 * addRoomItem. serviceLost deletes by the same record name. The services deque and the
 * activeQueries map hold the live handles until stopSearching stops them. An EventBus
 * subscription, registered in init and removed in onCleared, writes favicon updates back through
 * the edit use case.
 */
package com.prilavel.roomdiscovery.presentation.viewmodels

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.github.druk.dnssd.BrowseListener
import com.github.druk.dnssd.DNSSDBindable
import com.github.druk.dnssd.DNSSDException
import com.github.druk.dnssd.DNSSDService
import com.github.druk.dnssd.QueryListener
import com.prilavel.roomdiscovery.data.repository.RoomListRepositoryImpl
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.events.EventFaviconUpdate
import com.prilavel.roomdiscovery.domain.usecase.DeleteAllEndpointsUseCase
import com.prilavel.roomdiscovery.domain.usecase.DeleteByServiceNameUseCase
import com.prilavel.roomdiscovery.domain.usecase.DeleteRoomEndpointUseCase
import com.prilavel.roomdiscovery.domain.usecase.EditRoomEndpointUseCase
import com.prilavel.roomdiscovery.domain.usecase.GetRoomListUseCase
import com.prilavel.roomdiscovery.domain.usecase.SearchRoomEndpointUseCase
import com.prilavel.roomdiscovery.domain.usecase.UpsertRoomEndpointUseCase
import com.prilavel.roomdiscovery.presentation.helpers.ProtocolHelper
import com.prilavel.roomdiscovery.utils.FaviconLoader
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainViewModel(application: Application) : AndroidViewModel(application), BrowseListener {

    companion object {
        private const val TAG = "MainViewModel"
        /**
         * Keys read from the parsed TXT pairs in addRoomItem; a record lacking either one adds no
         * room.
         */
        private const val ROOM_NAME = "room_name"
        private const val ROOM_URL = "web_url"
        private val serviceTypes = arrayOf(
            "_prilavel_room._tcp.",
            "_prilavel_group._tcp.",
            "_coordinator._tcp."
        )

        /**
         * 86,400,000 ms fits in Int and widens to Long when hasDayPassed compares it with the time
         * difference.
         */
        private const val MILLIS_IN_1_DAY = 24 * 60 * 60 * 1000
    }

    interface OnItemsChangeListener {
        fun onItemsChanged()
    }

    private val repository = RoomListRepositoryImpl(application)

    private val getRoomListUseCase = GetRoomListUseCase(repository)
    private val upsertEndpointUseCase = UpsertRoomEndpointUseCase(repository)
    private val editEndpointUseCase = EditRoomEndpointUseCase(repository)
    private val deleteEndpointUseCase = DeleteRoomEndpointUseCase(repository)
    private val deleteAllEndpointUseCase = DeleteAllEndpointsUseCase(repository)
    private val searchEndpointUseCase = SearchRoomEndpointUseCase(repository)
    private val deleteByServiceNameUseCase = DeleteByServiceNameUseCase(repository)


    /**
     * Browse handles opened by startSearching; stopSearching stops and empties them.
     */
    private val services = ArrayDeque<DNSSDService>()

    private var dnssd = DNSSDBindable(application)

    /**
     * Pending TXT queries keyed by record name. An entry's presence is what lets queryAnswered add
     * a room, and serviceLost or stopSearching removes it to cancel that.
     */
    private val activeQueries = mutableMapOf<String, DNSSDService>()

    var onItemsChangeListener: OnItemsChangeListener? = null
    private val _searchQuery = MutableStateFlow("")

    init {
        // The check avoids a second registration of the same subscriber; onCleared unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * debounce(300) waits until typing pauses before querying. distinctUntilChanged skips repeated
     * queries, and flatMapLatest drops the previous source when the query changes. stateIn keeps
     * the upstream alive 1000 ms after the last collector leaves and starts from an empty list.
     */
    val roomList =
        _searchQuery.debounce(300)
            .distinctUntilChanged()
            .flatMapLatest { query ->
                if (query.isBlank()) {
                    getRoomListUseCase.getRoomList()
                } else {
                    searchEndpoints(query)
                }
            }.map(::sortRoomsList)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000), emptyList())


    /**
     * Pinned endpoints come first. Two endpoints with undefined timestamps order by descending
     * uid. Otherwise timestamps order descending, so 9 comes before 5, and an undefined timestamp
     * is placed by its constant's value.
     */
    private fun sortRoomsList(list: List<RoomEndpoint>) = list.sortedWith { ep1, ep2 ->
        when {
            ep1.pinned && !ep2.pinned -> -1
            !ep1.pinned && ep2.pinned -> 1

            ep1.timestamp == RoomEndpoint.UNDEFINED_TIMESTAMP && ep2.timestamp == RoomEndpoint.UNDEFINED_TIMESTAMP ->
                ep2.uid.compareTo(ep1.uid)
            else -> -ep1.timestamp.compareTo(ep2.timestamp)
        }
    }

    fun startSearching() {
        try {
            // A DNSSDException ends the loop, but the types already browsed stay in services, so
            // stopSearching can still stop them.
            for (serviceType in serviceTypes) {
                val service = dnssd.browse(serviceType, this)
                services.add(service)
            }
        } catch (e: DNSSDException) {
            Log.e(TAG, "Error: $e")
        }
    }

    fun stopSearching() {
        // Each stop has its own try, so one failing handle does not keep the rest running.
        services.forEach {
            try {
                it.stop()
            } catch (e: Exception) {
                Log.e(TAG, "Stop service error", e)
            }
        }
        services.clear()

        activeQueries.values.forEach {
            try {
                it.stop()
            } catch (e: Exception) {
                Log.e(TAG, "Stop query error", e)
            }
        }
        activeQueries.clear()
    }

    /**
     * Browse failures are only logged; nothing restarts the browse.
     */
    override fun operationFailed(service: DNSSDService, errorCode: Int) {
        Log.e(TAG, "Error code $errorCode")
    }

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    private fun cleanupEndpoints() {
        // Works on the current roomList snapshot. With a search active, only endpoints matching
        // the query are checked, and each deletion is launched separately.
        viewModelScope.launch {
            roomList.value.let { list ->
                val endpointsToDelete = list
                    .filter { endpoint -> shouldDeleteEndpoint(endpoint) }

                endpointsToDelete.forEach { endpoint ->
                    deleteEndpoint(endpoint)

                }
            }
        }
    }

    /**
     * Endpoints with timestamp -1 are skipped here. They are removed only through serviceLost by
     * service name.
     */
    private fun shouldDeleteEndpoint(endpoint: RoomEndpoint): Boolean {
        return endpoint.timestamp != RoomEndpoint.UNDEFINED_TIMESTAMP &&
                !endpoint.addedByUser &&
                hasDayPassed(endpoint.timestamp)
    }

    /**
     * Exactly 24 hours counts as passed; a timestamp 25 hours old gives 90,000,000 ≥ 86,400,000.
     */
    private fun hasDayPassed(timestamp: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return (currentTimeMillis - timestamp) >= MILLIS_IN_1_DAY
    }

    /**
     * Starts a TXT query for the found service, stores its handle in activeQueries, and then
     * prunes stale endpoints.
     */
    override fun serviceFound(
        browser: DNSSDService,
        flags: Int,
        ifIndex: Int,
        serviceName: String,
        regType: String,
        domain: String
    ) {
        Log.i(TAG, "Found $serviceName")

        try {
            // regType already ends with a dot, so this gives "name._prilavel_room._tcp.local.".
            // serviceLost rebuilds the same key from domain, and addRoomItem stores it as
            // serviceName.
            val recordName = "$serviceName.${regType}local."
            // Query the TXT record (type 16) in class IN (1)
            val queryRef = dnssd.queryRecord(
                flags, ifIndex, recordName,
                16,
                1,
                object : QueryListener {
                    override fun queryAnswered(
                        query: DNSSDService,
                        flags: Int,
                        ifIndex: Int,
                        fullName: String,
                        rrtype: Int,
                        rrclass: Int,
                        rdata: ByteArray,
                        ttl: Int
                    ) {
                        Log.i(TAG, "queryAnswered: ${String(rdata, charset("UTF-8"))}")
                        // TXT data is a sequence of length-prefixed "key=value" strings
                        val valuesMap = HashMap<String, String>()
                        var index = 0
                        // Each string is one length byte followed by that many bytes. For
                        // [3,'a','=','b'], stringSize is 3 and index moves to 1. endIndex is 4,
                        // "a=b" gives a→b, and the loop ends at index 4. A lone trailing byte is
                        // never read.
                        while (index < rdata.size - 1) {
                            // The length byte is unsigned: 0 to 255
                            val stringSize = rdata[index].toInt() and 0xFF
                            index++
                            val endIndex = stringSize + index
                            // This stops parsing on a string that runs past rdata. Pairs already
                            // collected are then discarded, because addRoomItem is never reached.
                            if (index > endIndex || endIndex > rdata.size) return
                            val rawString = rdata.copyOfRange(index, endIndex)
                            val decodedString = String(rawString, StandardCharsets.UTF_8)
                            // "key=" splits to ["key"] and is skipped. For "a=b=c", "b=c" is the
                            // value, as the key ends at the first "=".
                            val pair = decodedString.split("=".toRegex(), 2)
                                .dropLastWhile { it.isEmpty() }.toTypedArray()

                            // A zero-length string decodes to "", which splits to nothing and adds
                            // no pair.
                            if (pair.size >= 2) {
                                valuesMap[pair[0]] = pair[1]
                            }
                            index = endIndex
                        }
                        // Ignores answers for a query already cancelled by serviceLost or
                        // stopSearching, or already answered once.
                        if (!activeQueries.containsKey(recordName)) {
                            return
                        }
                        addRoomItem(valuesMap, recordName)
                        // Only the first accepted answer is used; the query is stopped after it.
                        activeQueries.remove(recordName)?.stop()
                    }

                    override fun operationFailed(service: DNSSDService, errorCode: Int) {
                        Log.i(TAG, "operationFailed")
                    }
                })
            activeQueries[recordName] = queryRef!!
        } catch (e: DNSSDException) {
            e.printStackTrace()
        }
        cleanupEndpoints()
    }


    override fun serviceLost(
        browser: DNSSDService,
        flags: Int,
        ifIndex: Int,
        serviceName: String,
        regType: String,
        domain: String
    ) {
        Log.i(TAG, "Lost serviceName $serviceName regType $regType domain $domain")
        // Builds the same key as serviceFound, so that function's pending query is cancelled and
        // the stored endpoints with that serviceName are deleted.
        val queryName = "$serviceName.$regType$domain"
        activeQueries.remove(queryName)?.stop()

        viewModelScope.launch {
            deleteByServiceNameUseCase.deleteByServiceName(queryName)
        }

        cleanupEndpoints()
    }

    fun loadFavicons(activity: Activity) {
        // Covers only the endpoints in the current snapshot, which follows the active search
        // filter.
        roomList.value.let {
            for (endpoint in it) {
                FaviconLoader.getInstance().loadFaviconAsync(activity, endpoint)
            }
        }
    }

    /**
     * Because the subscription is sticky, the last posted event is delivered even if it came
     * before registration. Removing it afterwards keeps it from being applied again on a later
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFaviconUpdate(event: EventFaviconUpdate) {
        viewModelScope.launch {
            editEndpointUseCase.editRoomEndpoint(
                event.endpoint.copy(favicon = event.favicon)
            )
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Discovered rooms get an undefined timestamp and addedByUser false. shouldDeleteEndpoint
     * therefore skips them until updateLastUse sets a real time.
     */
    fun addRoomItem(valuesMap: Map<String, String>, serviceName: String) {
        val name = valuesMap[ROOM_NAME] ?: return
        val url = valuesMap[ROOM_URL] ?: return
        // The protocol prefix is stripped before the URL is stored.
        val webUrl = ProtocolHelper.removeProtocol(url)
        Log.d(TAG, "name $name url $webUrl")

        viewModelScope.launch {
            val endpoint =
                RoomEndpoint(webUrl, name, RoomEndpoint.UNDEFINED_TIMESTAMP, serviceName = serviceName, addedByUser = false)

            upsertEndpointUseCase.upsertRoomEndpoint(endpoint)

        }
    }

    private fun updateFavicon(endpoint: RoomEndpoint, favicon: Bitmap) {
        viewModelScope.launch {
            editEndpointUseCase.editRoomEndpoint(
                endpoint.copy(favicon = favicon)
            )
        }
    }

    /**
     * A real timestamp moves the endpoint up among unpinned ones. If it was not added by the user,
     * this also makes it eligible for removal by cleanupEndpoints a day later.
     */
    fun updateLastUse(endpoint: RoomEndpoint) {
        viewModelScope.launch {
            editEndpointUseCase.editRoomEndpoint(
                endpoint.copy(timestamp = System.currentTimeMillis())
            )
        }
    }

    /**
     * Flips the pin, so the sort moves the endpoint into or out of the pinned group.
     */
    fun switchPinEndpoint(endpoint: RoomEndpoint) {
        viewModelScope.launch {
            editEndpointUseCase.editRoomEndpoint(
                endpoint.copy(pinned = !endpoint.pinned)
            )
        }
    }

    fun deleteEndpoint(endpoint: RoomEndpoint) {
        viewModelScope.launch {
            deleteEndpointUseCase.deleteRoomEndpoint(endpoint)
        }
    }

    fun emitSearchQuery(query: String) {
        viewModelScope.launch {
           // The value still passes through debounce and distinctUntilChanged before roomList
           // changes.
           _searchQuery.emit(query)
        }
    }


    fun deleteAllEndpoints() {
        // Runs on the IO dispatcher, unlike the other writes here, which use the scope's default
        // dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            deleteAllEndpointUseCase.deleteAllEndpoint()
        }
    }

    private fun searchEndpoints(query: String) =
        searchEndpointUseCase.searchEndpoint(query)


    /**
     * Returns the position of the first endpoint with an undefined timestamp, or 0 when there is
     * none or the list is empty. For [t=100, t=50, undefined] it returns 2.
     */
    fun getFirstIndexOfNewEndpoint(list: List<RoomEndpoint>): Int {
        for (endpoint in list) {
            if (endpoint.timestamp == RoomEndpoint.UNDEFINED_TIMESTAMP) {
                return list.indexOf(endpoint)
            }
        }
        return 0
    }


}
