/*
 * Event that pairs a RoomEndpoint with a Bitmap, both read-only.
 */
package com.prilavel.roomdiscovery.domain.events

import android.graphics.Bitmap

import com.prilavel.roomdiscovery.domain.RoomEndpoint

class EventFaviconUpdate(
    val endpoint: RoomEndpoint,
    val favicon: Bitmap,
) {
}
