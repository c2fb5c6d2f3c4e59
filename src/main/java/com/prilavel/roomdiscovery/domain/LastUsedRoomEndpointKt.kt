@file:JvmName("LastUsedRoomEndpointKt")

package com.prilavel.roomdiscovery.domain

fun RoomEndpoint.toLastUsedRoomEndpoint(): LastUsedRoomEndpoint =
    with(this) {
        LastUsedRoomEndpoint(
            url, name, timestamp, controller, serviceName, pinned, uid, addedByUser
        )
    }


/**
 * Favicon is always null here because LastUsedRoomEndpoint does not carry it. Arguments are
 * positional, so their order must match the constructor.
 */
fun LastUsedRoomEndpoint.toRoomEndpoint(): RoomEndpoint =
    with(this) {
        RoomEndpoint(
            url, name, timestamp, controller, serviceName, pinned, null, uid, addedByUser
        )
    }
