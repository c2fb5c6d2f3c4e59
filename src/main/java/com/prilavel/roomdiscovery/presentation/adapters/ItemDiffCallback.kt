/*
 * Tells DiffUtil which old and new rows are the same room, so it can move or update that row in
 * place. It also says whether a matched row must be redrawn, which is decided by equals.
 */
package com.prilavel.roomdiscovery.presentation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.prilavel.roomdiscovery.domain.RoomEndpoint

/**
 * A row is the same item when its uid is; its contents are the same when every field is.
 */
class ItemDiffCallback : DiffUtil.ItemCallback<RoomEndpoint>() {
    override fun areItemsTheSame(oldItem: RoomEndpoint, newItem: RoomEndpoint): Boolean =
        oldItem.uid == newItem.uid

    override fun areContentsTheSame(oldItem: RoomEndpoint, newItem: RoomEndpoint): Boolean =
        oldItem == newItem
}
