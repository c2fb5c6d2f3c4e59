/*
 * Shows endpoints in a RecyclerView. ListAdapter diffs each submitted list with ItemDiffCallback
 * and passes rows to onBindViewHolder. Each row is inflated from endpoint_item, bound to its
 * endpoint and given a background colour by position. Taps and long presses go to optional
 * listeners that the owner sets on the adapter.
 */
package com.prilavel.roomdiscovery.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ListAdapter
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.EndpointItemBinding
import com.prilavel.roomdiscovery.domain.RoomEndpoint

class ItemsListAdapter :
    ListAdapter<RoomEndpoint, ItemViewHolder>(ItemDiffCallback()) {

    /**
     * While null, long presses are still consumed but do nothing.
     */
    var onItemLongClickListener: ((View, RoomEndpoint) -> Unit)? = null
    var onItemClickListener: ((RoomEndpoint) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.endpoint_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Only EndpointItemBinding receives data; any other binding type still gets both listeners
        // below.
        when(val binding = holder.binding) {
            is EndpointItemBinding -> {
                binding.endpoint = item
                setDecorColor(binding, position)
            }
        }
        // Listeners are set again on every bind because holders are reused, and each lambda
        // captures the item at bind time.
        holder.binding.root.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
        holder.binding.root.setOnLongClickListener {
            onItemLongClickListener?.invoke(it, item)
            // Returning true consumes the long press, so the click listener does not also fire.
            return@setOnLongClickListener true
        }
    }

    private fun setDecorColor(binding: EndpointItemBinding, position: Int) {
        val context = binding.container.context
        binding.decorView.setBackgroundColor(
            when (position % 4) {
                0 -> ContextCompat.getColor(context, R.color.Accent_3)
                1 -> ContextCompat.getColor(context, R.color.Accent_4)
                2 -> ContextCompat.getColor(context, R.color.Accent_5)
                3 -> ContextCompat.getColor(context, R.color.Accent_1)
                else -> {0}
            }
        )
    }
}
