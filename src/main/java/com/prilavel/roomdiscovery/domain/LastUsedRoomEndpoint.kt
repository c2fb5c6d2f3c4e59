/*
 * Holds a serializable copy of a room endpoint's fields without the favicon bitmap, and converts
 * to and from RoomEndpoint. Both converters pass fields by position, so they must follow the
 * constructor order.
 */
package com.prilavel.roomdiscovery.domain

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

@InternalSerializationApi
@Serializable
data class LastUsedRoomEndpoint(
    val url: String,
    val name: String,
    val timestamp: Long,
    val controller: String?,
    val serviceName: String?,
    val pinned: Boolean,
    val uid: Long,
    val addedByUser: Boolean
)

fun RoomEndpoint.toLastUsedRoomEndpoint(): LastUsedRoomEndpoint =
    with(this) {
        LastUsedRoomEndpoint(
            url, name, timestamp, controller, serviceName, pinned, uid, addedByUser
        )
    }


/**
 * The favicon comes back null, and a url already ending in "/$" is not marked again by
 * RoomEndpoint's init.
 */
fun LastUsedRoomEndpoint.toRoomEndpoint(): RoomEndpoint =
    with(this) {
        RoomEndpoint(
            url, name, timestamp, controller, serviceName, pinned, null, uid, addedByUser
        )
    }
