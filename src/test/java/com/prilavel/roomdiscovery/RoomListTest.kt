/*
 * Drives the room list screen on MainActivity, with rows stored before launch. It covers sorting
 * and row text, search, adding, the long-press menu, clearing, recreation, favicon fetching and
 * the old browser notice. The helpers store rows, launch, then wait for the list fragment and the
 * row count. enter fills the add or edit dialog and presses its button. Most checks read rows as
 * title|url|last use through rowTexts.
 */
package com.prilavel.roomdiscovery

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.prilavel.roomdiscovery.data.database.AppDatabase
import com.prilavel.roomdiscovery.data.database.RoomEndpointDbModel
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.dialogs.AddOrEditRoomFragmentDialog
import com.prilavel.roomdiscovery.presentation.dialogs.CommonAlertDialog
import com.prilavel.roomdiscovery.presentation.fragments.RoomListFragment
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A tall screen lets every row be laid out, so childCount counts all rows, not just the visible
 * ones.
 */
@Config(qualifiers = "w400dp-h1600dp")
class RoomListTest : AppTest() {
    private val dao get() = AppDatabase.getInstance(app).roomEndpointDao()
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler)

    /**
     * Rows from this helper are discovered ones: controller ctl, no service name and, by default,
     * never used.
     */
    private fun room(uid: Long, name: String, url: String, timestamp: Long = -1L, pinned: Boolean = false) =
        RoomEndpointDbModel(uid, url, name, timestamp, "ctl", null, pinned = pinned, addedByUser = false)

    /**
     * Rows go in before launch, and the count wait makes sure the first load shows them all.
     */
    private fun start(vararg rooms: RoomEndpointDbModel) {
        rooms.forEach { dao.add(it) }
        activity = launch(MainActivity::class.java)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is RoomListFragment }
        waitUntil { list.childCount == rooms.size }
    }

    /**
     * The title is the text before the first |.
     */
    private fun titles() = list.rowTexts().map { it.substringBefore("|") }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun addDialog() =
        activity.supportFragmentManager.fragments.filterIsInstance<AddOrEditRoomFragmentDialog>().single()

    private fun AddOrEditRoomFragmentDialog.enter(url: String, name: String) {
        requireView().findViewById<TextView>(R.id.urlEditText).text = url
        requireView().findViewById<TextView>(R.id.nameEditText).text = name
        requireView().findViewById<View>(R.id.btnAdd).performClick()
    }

    @Test
    fun rowsShowPinnedFirstThenNewestThenNewOnes() {
        // A fixed epoch time in milliseconds; Recent is one minute later.
        val used = 1_700_000_000_000L
        start(
            room(1, "Old", "host/old", used), room(2, "New A", "host/a"), room(3, "Pinned", "host/p/", pinned = true),
            room(4, "Recent", "http://host:8080/recent", used + 60_000), room(5, "New B", "host/b")
        )
        // Dates use this pattern in the default time zone, as the rows do.
        val lastUse = { t: Long -> SimpleDateFormat("dd-MM-yyyy HH:mm").format(Date(t)) }
        assertEquals(
            listOf(
                "Pinned|host/p/|Never", "Recent|host/recent|${lastUse(used + 60_000)}",
                "Old|host/old|${lastUse(used)}", "New B|host/b|Never", "New A|host/a|Never"
            ),
            list.rowTexts()
        )
        // Only the pinned row shows its pin icon.
        val pins = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ivPin).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE), pins)
    }

    @Test
    fun searchFiltersByNameOrUrlAndClearing() {
        start(room(1, "Lab", "host/one"), room(2, "Hall", "host/lab"), room(3, "Desk", "host/three"))
        view<View>(R.id.btnSearch).performClick()
        waitUntil { view<View>(R.id.textInputLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.btnSearch).visibility)

        // lab matches both the name Lab and the URL host/lab, so matching ignores case and checks
        // both fields.
        view<TextView>(R.id.etSearch).text = "lab"
        waitUntil { titles().sorted() == listOf("Hall", "Lab") }

        // The field's end icon clears the query and closes the search, which brings all three rows
        // back.
        view<TextInputLayout>(R.id.textInputLayout)
            .findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        waitUntil { list.childCount == 3 }
        assertEquals(View.GONE, view<View>(R.id.textInputLayout).visibility)

        view<View>(R.id.btnSearch).performClick()
        view<TextView>(R.id.etSearch).text = "desk"
        waitUntil { titles() == listOf("Desk") }
        // Back also closes the search and empties the field.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { list.childCount == 3 }
        assertEquals("", view<TextView>(R.id.etSearch).text.toString())
    }

    @Test
    fun addingRefusesAnEmptyUrlAndStoresEachRoomAsANewRow() {
        start()
        view<View>(R.id.floatingAddUrl).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is AddOrEditRoomFragmentDialog } }
        // A scheme with nothing after it counts as an empty URL: a toast appears and the dialog
        // stays open.
        addDialog().enter("http://", "")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.form_validation_error_url), ShadowToast.getTextOfLatestToast())
        assertNotNull(addDialog().dialog)

        addDialog().enter("HTTP://Host/Room1", "")
        waitUntil { activity.supportFragmentManager.fragments.none { it is AddOrEditRoomFragmentDialog } }
        view<View>(R.id.floatingAddUrl).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is AddOrEditRoomFragmentDialog } }
        addDialog().enter("https://host/room2", "Second")
        waitUntil { list.childCount == 2 }
        // Second is listed first, since both rooms are never used and it has the higher uid.
        assertEquals(listOf("Second|host/room2|Never", "Room Instance|host/room1|Never"), list.rowTexts())
        // Every room added here is marked addedByUser.
        assertEquals(listOf(true, true), runBlocking { dao.getRoomEndpointList().first() }.map { it.addedByUser })
    }

    @Test
    fun longPressPinsEditsAndDeletesAfterConfirmation() {
        start(room(1, "First", "host/first"), room(2, "Second", "host/second/"))
        fun popup(title: String) {
            list.getChildAt(titles().indexOf(title)).performLongClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The menu is the latest popup window, and its items are found in its content view.
        fun popupItem(id: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(id)

        popup("First")
        assertEquals(app.getString(R.string.menu_item_pin_endpoint), popupItem(R.id.tvPinEndpoint).text.toString())
        popupItem(R.id.tvPinEndpoint).performClick()
        // Before pinning, Second led because of its higher uid. The pin puts First on top, and the
        // menu then offers unpin.
        waitUntil { titles() == listOf("First", "Second") }
        popup("First")
        assertEquals(app.getString(R.string.menu_item_unpin_endpoint), popupItem(R.id.tvPinEndpoint).text.toString())

        popup("Second")
        popupItem(R.id.tvEditEndpoint).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is AddOrEditRoomFragmentDialog } }
        // The edit dialog opens with the stored URL, trailing slash included.
        assertEquals("host/second/", addDialog().requireView().findViewById<TextView>(R.id.urlEditText).text.toString())
        addDialog().enter("host/second/", "Renamed")
        // The renamed row keeps its place after the pinned First, so editing updates the row
        // rather than adding one.
        waitUntil { titles() == listOf("First", "Renamed") }

        popup("Renamed")
        popupItem(R.id.tvDeleteEndpoint).performClick()
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(app.getString(R.string.dialog_text_delete, "Renamed"), shadowOf(confirm).message.toString())
        // The negative button leaves the row alone; the idle loop gives any delete a chance to run
        // before the rows are counted.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertEquals(2, list.childCount)
        popup("Renamed")
        popupItem(R.id.tvDeleteEndpoint).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only the positive button deletes the row.
        waitUntil { titles() == listOf("First") }
    }

    @Test
    fun clearingTheListAsksOnceAndEmptiesIt() {
        start(room(1, "One", "host/1"), room(2, "Two", "host/2"))
        view<View>(R.id.btnClearList).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is CommonAlertDialog } }
        // A second tap while the question is open must not add another dialog.
        view<View>(R.id.btnClearList).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<CommonAlertDialog>()
        assertEquals(1, dialogs.size)
        dialogs.single().requireView().findViewById<View>(R.id.btnPositive).performClick()
        waitUntil { list.childCount == 0 }
    }

    @Test
    fun recreatingTheScreenClosesTheClearQuestionAndReleasesTheOldList() {
        dao.add(room(1, "One", "host/1"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            activity = controller.get()
            waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is RoomListFragment }
            val oldList = activity.supportFragmentManager.findFragmentById(R.id.container)!!
            view<View>(R.id.btnClearList).performClick()
            waitUntil { activity.supportFragmentManager.fragments.any { it is CommonAlertDialog } }
            // Recreating dismisses the clear question. The old list fragment must be unregistered
            // from EventBus, or it would still receive events.
            controller.recreate()
            activity = controller.get()
            waitUntil { activity.supportFragmentManager.fragments.none { it is CommonAlertDialog } }
            assertFalse(EventBus.getDefault().isRegistered(oldList))
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun faviconIsFetchedFromTheRoomPageAndShown() {
        // Any fixed bytes can serve as the icon; the test only checks that something non-empty is
        // stored.
        val iconBytes = app.resources.openRawResource(R.drawable.ic_pin).readBytes()
        // Port 0 takes a free port, which is read back below to build the room URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/room") { exchange ->
            val page = "<html><head><link rel=\"icon\" href=\"/icon.png\"></head></html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.createContext("/icon.png") { exchange ->
            exchange.sendResponseHeaders(200, iconBytes.size.toLong())
            exchange.responseBody.use { it.write(iconBytes) }
        }
        server.start()
        try {
            // The page links its icon with a root-relative href, which has to be resolved against
            // the host of the room URL.
            start(room(1, "Icon", "127.0.0.1:${server.address.port}/room"))
            waitUntil { list.getChildAt(0).findViewById<View>(R.id.ivFavicon).visibility == View.VISIBLE }
            assertNotNull(runBlocking { dao.getRoomEndpointList().first() }.single().favicon?.takeIf { it.isNotEmpty() })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun oldBrowserMessageShowsWhenTheWebViewIsOld() {
        // The flag is static and is reset in finally, so later tests see the normal state.
        App.versionBrowserOld = true
        try {
            start()
            assertEquals(View.VISIBLE, view<View>(R.id.framelayoutMessage).visibility)
        } finally {
            App.versionBrowserOld = false
        }
    }
}
