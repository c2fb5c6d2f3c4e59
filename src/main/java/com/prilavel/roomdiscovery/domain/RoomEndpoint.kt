/*
 * Models a room endpoint that Android can pass through a Parcel. Construction marks the url,
 * writeToParcel writes every field, and Creator rebuilds an instance by reading the fields back in
 * the same order.
 */
package com.prilavel.roomdiscovery.domain

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class RoomEndpoint(
    var url: String,
    var name: String,
    var timestamp: Long,
    var controller: String? = null,
    var serviceName: String? = null,
    var pinned: Boolean = false,
    var favicon: Bitmap? = null,
    val uid: Long = UNDEFINED_ID,
    val addedByUser: Boolean,
) : Parcelable {

    init {
        // A single trailing slash is marked with "$"
        if (url.endsWith("/") && !url.endsWith("//")) {
            url += "$"
        }
    }

    /**
     * Booleans are stored as the ints 1 or 0, and createFromParcel must read the fields in this
     * same order.
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(url)
        out.writeString(name)
        out.writeLong(timestamp)
        out.writeString(controller)
        out.writeString(serviceName)
        out.writeInt(if (pinned) 1 else 0)
        out.writeParcelable(favicon, flags)
        out.writeLong(uid)
        out.writeInt(if (addedByUser) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<RoomEndpoint> {
        /**
         * Throws if url or name was written as null.
         */
        override fun createFromParcel(parcel: Parcel): RoomEndpoint =
            RoomEndpoint(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(RoomEndpoint::class.java.classLoader),
                parcel.readLong(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<RoomEndpoint?> = arrayOfNulls(size)
    }

    companion object {

        const val UNDEFINED_TIMESTAMP = -1L
        const val UNDEFINED_NAME = ""
        const val UNDEFINED_ID = 0L


        @JvmField
        val CREATOR: Parcelable.Creator<RoomEndpoint> = Creator()
    }
}
