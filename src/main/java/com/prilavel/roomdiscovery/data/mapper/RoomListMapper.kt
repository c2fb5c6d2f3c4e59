/*
 * Converts room endpoints between the domain model and the database model, copying every field one
 * to one. The favicon bitmap becomes PNG bytes for storage and is decoded back into a bitmap on
 * load.
 */
package com.prilavel.roomdiscovery.data.mapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.prilavel.roomdiscovery.data.database.RoomEndpointDbModel
import com.prilavel.roomdiscovery.domain.RoomEndpoint

import java.io.ByteArrayOutputStream

class RoomListMapper {

    fun mapEntityToDbModel(roomEndpoint: RoomEndpoint) = RoomEndpointDbModel(
        uid = roomEndpoint.uid,
        url = roomEndpoint.url,
        name = roomEndpoint.name,
        timestamp = roomEndpoint.timestamp,
        controller = roomEndpoint.controller,
        serviceName = roomEndpoint.serviceName,
        pinned = roomEndpoint.pinned,
        favicon = getBitmapData(roomEndpoint.favicon),
        addedByUser = roomEndpoint.addedByUser
    )
    /**
     * When the bitmap is null nothing is written to the stream, so an empty array is stored rather
     * than null. PNG is lossless, so the quality value 100 has no effect.
     */
    private fun getBitmapData(bitmap: Bitmap?): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    fun mapDbModelToEntity(roomEndpoint: RoomEndpointDbModel) = RoomEndpoint(
        uid = roomEndpoint.uid,
        url = roomEndpoint.url,
        name = roomEndpoint.name,
        timestamp = roomEndpoint.timestamp,
        controller = roomEndpoint.controller,
        serviceName = roomEndpoint.serviceName,
        pinned = roomEndpoint.pinned,
        favicon =  getBitmap(roomEndpoint.favicon),
        addedByUser = roomEndpoint.addedByUser
    )

    /**
     * A stored empty array is not null, so it reaches decodeByteArray, which returns null for
     * bytes it cannot decode.
     */
    private fun getBitmap(bitmapData: ByteArray?): Bitmap? {
        return if (bitmapData != null)
            BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size) else null
    }

    fun mapListDbModelToListEntity(list: List <RoomEndpointDbModel>): List<RoomEndpoint> {
        return list.map {
            mapDbModelToEntity(it)
        }
    }

}
