/*
 * Starts the launcher activity, waits for the room list fragment, prints every visible text in the
 * window's view tree, then lays the decor view out at 1080 by 1920 pixels and saves a drawing of
 * it as PNG. A failure while rendering or writing the file only prints a message, so the run goes
 * on without a screenshot.
 */
package com.prilavel.roomdiscovery

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.fragments.RoomListFragment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): Robolectric plays the Android device and starts the launcher activity; this
 * prints what the first screen shows and, where native graphics works, writes it to
 * target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fails the run if the fragment is not in the container within waitUntil's default 10
        // seconds.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is RoomListFragment }
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: the visible texts ==")
        printTexts(root)
        try {
            // EXACTLY forces that size whatever the views request, so the layout fills the bitmap
            // drawn below.
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: ${file.absolutePath} ==")
        } catch (e: Throwable) {
            println("== no screenshot: native graphics is not there ($e) ==")
        }
    }

    private fun printTexts(view: View) {
        // A hidden view returns before recursing, so nothing under an invisible or gone parent is
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
