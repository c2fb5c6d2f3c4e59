/*
 * Before each test it drops the cached DataStore, empties the database, removes sticky EventBus
 * events and resets a MainActivity flag; after each test it runs the main looper dry and tears
 * down the activities it launched, newest first. The helpers below poll the main looper frame by
 * frame, read the list's visible rows as text and click views.
 */
package com.prilavel.roomdiscovery

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.prilavel.roomdiscovery.data.database.AppDatabase
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric keeps the app's singletons (the DataStore, the Room database, EventBus) between
 * tests, so each test starts with a new store and an empty database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    private val launched = mutableListOf<ActivityController<*>>()

    /** Starts an activity as the launcher would; it is destroyed after the test. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

    @After
    fun destroyActivities() {
        shadowOf(Looper.getMainLooper()).idle()
        // Reversed so the last launched goes down first; runCatching keeps one failing teardown
        // from skipping the rest.
        launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    @Before
    fun resetApp() {
        // A fresh DataStore in this test's files: a write that the last test left waiting for
        // its main looper would hold up the old one for good
        val delegate = Class.forName("com.prilavel.roomdiscovery.utils.data_store.DataStoreManagerKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        // The delegate of the top-level dataStore property keeps the store it built in INSTANCE,
        // and with null the next access builds a new one. The names are looked up as strings, so
        // renaming the file or property makes every test here fail.
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        AppDatabase.getInstance(app).clearAllTables()
        EventBus.getDefault().removeAllStickyEvents()
        MainActivity.isFirstUrlLoading = true
    }
}

/**
 * Runs the main looper, its clock going on a frame at a time, until [condition] holds: for work
 * that other threads finish, delays and layout passes.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // A wall-clock deadline, since idleFor moves only the looper's fake clock.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (condition()) return
        // Each round sleeps 20 ms, so the default 10_000 ms allows at most 500 rounds, moving the
        // looper clock at most 500 × 16 = 8000 ms.
        assertTrue("condition not met in $timeoutMillis ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** The texts of the rows that the room list shows, each as "title|url|last use". */
fun RecyclerView.rowTexts(): List<String> = (0 until childCount).map { i ->
    val row = getChildAt(i)
    listOf(R.id.title, R.id.tvURL, R.id.tvLastUse).joinToString("|") {
        row.findViewById<android.widget.TextView>(it).text.toString()
    }
}

fun View.click() = performClick()
