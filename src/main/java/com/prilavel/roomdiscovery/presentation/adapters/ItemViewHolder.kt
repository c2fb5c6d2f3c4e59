/*
 * Holds one row's data binding and uses its root view as the row.
 */
package com.prilavel.roomdiscovery.presentation.adapters

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
