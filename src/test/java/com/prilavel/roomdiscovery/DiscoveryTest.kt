/*
 * Tests discovery from the announcement to the stored row. The first test runs a real mDNS
 * announcer on loopback and watches MainActivity's list gain the room and then lose it. The rules
 * tests skip the network: AnsweringDnssd, set into a MainViewModel by reflection, answers the TXT
 * query with bytes built by txt. They then read the database directly, and also cover upsert, an
 * observed row that is deleted, and cleanup.
 */
package com.prilavel.roomdiscovery

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.github.druk.dnssd.DNSSDBindable
import com.github.druk.dnssd.DNSSDService
import com.github.druk.dnssd.QueryListener
import com.prilavel.roomdiscovery.data.database.AppDatabase
import com.prilavel.roomdiscovery.data.database.RoomEndpointDbModel
import com.prilavel.roomdiscovery.data.repository.RoomListRepositoryImpl
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.presentation.viewmodels.MainViewModel
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import java.net.InetAddress
import javax.jmdns.JmDNS
import javax.jmdns.ServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DiscoveryTest : AppTest() {
    @Test
    fun announcedRoomIsListedAndGoesWhenWithdrawn() {
        // The room controller, announcing on loopback
        val controller = JmDNS.create(InetAddress.getLoopbackAddress(), "controller")
        // The list looks for this service type and the TXT keys room_name and web_url, and the row
        // uses room_name as its title.
        val room = ServiceInfo.create(
            "_prilavel_room._tcp.local.", "Board", 8080, 0, 0,
            mapOf("room_name" to "Board room", "web_url" to "http://127.0.0.1:8080/board")
        )
        try {
            controller.registerService(room)
            val activity = launch(MainActivity::class.java)
            val list = activity.findViewById<RecyclerView>(R.id.recycler)
            // A row reads title|url|last use: the scheme is dropped from web_url, and a room never
            // opened shows Never. The longer wait allows time for mDNS resolution.
            waitUntil(30_000) { list.rowTexts() == listOf("Board room|127.0.0.1:8080/board|Never") }

            controller.unregisterService(room)
            waitUntil(30_000) { list.rowTexts().isEmpty() }
        } finally {
            controller.close()
        }
    }
}

/** A DNS-SD library that answers each TXT query with the given record, as the network would. */
class AnsweringDnssd(context: Context, private val txt: ByteArray) : DNSSDBindable(context) {
    override fun queryRecord(
        flags: Int, ifIndex: Int, fullName: String, rrtype: Int, rrclass: Int, listener: QueryListener
    ): DNSSDService {
        val query = DNSSDService { }
        // Posting makes the answer arrive after queryRecord returns, like a real reply; 120 is the
        // record's time to live.
        Handler(Looper.getMainLooper()).post {
            listener.queryAnswered(query, flags, ifIndex, fullName, rrtype, rrclass, txt, 120)
        }
        return query
    }
}

/** TXT record data: each string prefixed by its length. */
fun txt(vararg strings: String): ByteArray =
    strings.flatMap { listOf(it.length.toByte()) + it.toByteArray().toList() }.toByteArray()

class DiscoveryRulesTest : AppTest() {
    private val dao get() = AppDatabase.getInstance(app).roomEndpointDao()

    private fun discover(txt: ByteArray): MainViewModel {
        val viewModel = MainViewModel(app)
        // The private dnssd field must be replaced before serviceFound, so that the TXT query that
        // follows goes to AnsweringDnssd.
        MainViewModel::class.java.getDeclaredField("dnssd").apply { isAccessible = true }
            .set(viewModel, AnsweringDnssd(app, txt))
        // The name, type and domain are joined to make the stored service name, here
        // Lab._prilavel_room._tcp.local.
        viewModel.serviceFound(DNSSDService { }, 0, 0, "Lab", "_prilavel_room._tcp.", "local.")
        return viewModel
    }

    private fun storedRooms() = runBlocking { dao.getRoomEndpointList().first() }

    @Test
    fun txtParsingKeepsWholeValuesOfAnyLengthAndSkipsEmptyOnes() {
        // Over 127 bytes, with "=" in its query
        val url = "host/lab?floor=2&" + "x".repeat(120)
        // The record has two room_name entries: the empty one is skipped and Lab stays. The
        // web_url entry is 16 + 17 + 120 = 153 bytes, so its length byte is above 127 and must be
        // read as unsigned. Its value is kept whole past its own = signs, and the scheme is
        // dropped.
        discover(txt("room_name=Lab", "room_name=", "web_url=https://$url"))
        waitUntil { storedRooms().isNotEmpty() }
        val room = storedRooms().single()
        assertEquals(listOf("Lab", url, "Lab._prilavel_room._tcp.local.", -1L, false),
            listOf(room.name, room.url, room.serviceName, room.timestamp, room.addedByUser))
    }

    @Test
    fun nothingIsStoredWithoutBothKeysOrWithALengthPastTheEnd() {
        discover(txt("room_name=Lab"))
        discover(txt("web_url=host/lab"))
        // Both keys are present here, but the appended length 40 is followed by only one byte, so
        // the whole record is refused.
        discover(txt("room_name=Lab", "web_url=host/lab") + byteArrayOf(40, 'a'.code.toByte()))
        // Nothing gets stored in any case, so there is no condition to wait for. Twenty 50 ms
        // steps give the posted answers time to run.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertEquals(emptyList<Any>(), storedRooms())
    }

    @Test
    fun upsertByUrlKeepsTheStoredUidPinFaviconAndLastUse() {
        dao.add(RoomEndpointDbModel(7, "host/lab", "Old", 123L, "ctl", "old", byteArrayOf(1, 2), pinned = true, addedByUser = true))
        runBlocking {
            // The url matches the stored row. Name, controller and service name come from the new
            // room, while uid 7, timestamp 123, the pin, addedByUser true and the favicon are
            // kept.
            RoomListRepositoryImpl(app).upsert(RoomEndpoint("host/lab", "Lab", -1L, "new", "Lab.svc", addedByUser = false))
        }
        val room = storedRooms().single()
        assertEquals(listOf(7L, "Lab", "new", "Lab.svc", 123L, true, true, listOf<Byte>(1, 2)),
            listOf(room.uid, room.name, room.controller, room.serviceName, room.timestamp, room.pinned, room.addedByUser, room.favicon!!.toList()))
    }

    @Test
    fun anObservedRoomThatIsDeletedKeepsItsLastValue() {
        dao.add(RoomEndpointDbModel(3, "host/lab", "Lab", -1L, null, null, addedByUser = false))
        val observed = RoomListRepositoryImpl(app).getItemById(3)
        // An observer makes the LiveData active, which it needs to load the row at all.
        observed.observeForever { }
        waitUntil { observed.value != null }
        dao.deleteAll()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // After deleteAll the value stays at the last row, Lab, rather than becoming null.
        assertEquals("Lab", observed.value!!.name)
    }

    @Test
    fun cleanupRemovesOnlyDiscoveredRoomsUnusedForADay() {
        val dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L
        val hourAgo = System.currentTimeMillis() - 60 * 60 * 1000L
        runBlocking {
            dao.add(RoomEndpointDbModel(url = "old", name = "old", timestamp = dayAgo, controller = null, serviceName = "a", addedByUser = false))
            dao.add(RoomEndpointDbModel(url = "recent", name = "recent", timestamp = hourAgo, controller = null, serviceName = "b", addedByUser = false))
            // A timestamp of -1 means never used, and such a room is kept. A room added by the
            // user is also kept, however old.
            dao.add(RoomEndpointDbModel(url = "never", name = "never", timestamp = -1L, controller = null, serviceName = "c", addedByUser = false))
            dao.add(RoomEndpointDbModel(url = "manual", name = "manual", timestamp = dayAgo, controller = null, serviceName = null, addedByUser = true))
        }
        val viewModel = MainViewModel(app)
        // The list screen keeps the room list collected; cleanup works on what it shows
        val collecting = viewModel.viewModelScope.launch { viewModel.roomList.collect { } }
        // All four rows must be in the collected list before cleanup starts, or cleanup would
        // judge a partial list.
        waitUntil { viewModel.roomList.value.size == 4 }
        // Losing an unrelated service still starts cleanup, and only the discovered room unused
        // for over a day is removed.
        viewModel.serviceLost(DNSSDService { }, 0, 0, "Other", "_prilavel_room._tcp.", "local.")
        waitUntil { storedRooms().size == 3 }
        assertEquals(listOf("manual", "never", "recent"), storedRooms().map { it.url }.sorted())
        collecting.cancel()
    }
}
