/*
 * Defines the Room row for list_room_endpoints. uid defaults to 0 so that inserts get a generated
 * key, and the addedByUser property is stored in the column named favorite.
 */
package com.prilavel.roomdiscovery.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because this is a data class with a ByteArray field, equals and hashCode compare favicon by
 * array reference, not by content.
 */
@Entity(tableName = "list_room_endpoints")
data class RoomEndpointDbModel(
    @PrimaryKey(autoGenerate = true) val uid: Long = 0,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
    @ColumnInfo(name = "controller") val controller: String?,
    @ColumnInfo(name = "service_name") val serviceName: String?,
    @ColumnInfo(name = "favicon") var favicon: ByteArray? = null,
    @ColumnInfo(name = "pinned") val pinned: Boolean = false,
    @ColumnInfo(name = "favorite") val addedByUser: Boolean
)
