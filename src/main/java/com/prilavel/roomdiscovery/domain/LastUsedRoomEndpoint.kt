package com.prilavel.roomdiscovery.domain

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Serializable form of RoomEndpoint. It has no favicon field, so bitmaps are never stored.
 */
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
