/*
 * Data binding adapters that turn endpoint fields into view state. A favicon bitmap shows or hides
 * an image, and a last-use timestamp becomes a formatted date or "Never". A URL string is shown
 * without its scheme or a trailing "$".
 */
package com.prilavel.roomdiscovery.presentation.adapters

import android.graphics.Bitmap
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import java.net.URL
import java.util.Calendar
import java.util.Locale

@BindingAdapter("favicon")
fun bindFavicon(imageView: ImageView, bitmap: Bitmap?) {
    if (bitmap != null) {
        imageView.visibility = View.VISIBLE
        imageView.setImageBitmap(bitmap)
    } else {
        // GONE rather than INVISIBLE, so a null bitmap also frees the image's layout space.
        imageView.visibility = View.GONE
    }
}

@BindingAdapter("lastUse")
fun bindLastUse(textView: TextView, timestamp: Long) {
    textView.text = if (timestamp == RoomEndpoint.UNDEFINED_TIMESTAMP) "Never" else getDate(timestamp)
}

@BindingAdapter("url")
fun bindUrl(textView: TextView, endpointUrl: String) {
    try {
        val url = URL(endpointUrl)
        textView.text = url.host + url.file
        dropLastSpecialSymbolIfNeed(textView, endpointUrl)
    } catch (e: Exception) {
        textView.text = endpointUrl
        dropLastSpecialSymbolIfNeed(textView, endpointUrl)
    }
}

private fun dropLastSpecialSymbolIfNeed(textView: TextView, endpointUrl: String) {
    if (endpointUrl.endsWith("$")) {
        textView.text = textView.text.dropLast(1)
    }
}

private fun getDate(timestamp: Long): String {
    // Uses the device's default time zone, with a day-month-year, 24-hour pattern.
    val calendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
    calendar.setTimeInMillis(timestamp)
    return DateFormat.format("dd-MM-yyyy HH:mm", calendar).toString()
}
