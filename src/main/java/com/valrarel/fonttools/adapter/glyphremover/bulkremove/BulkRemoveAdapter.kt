/*
 * Lists bulk-remove entries as toggleable badges labelled by their key. Checked entries are filled
 * with the theme primary color and unchecked ones sit on the background color. A click flips the
 * checked flag on the item object the adapter holds, so the selection lives in the items
 * themselves.
 */
package com.valrarel.fonttools.adapter.glyphremover.bulkremove

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.apg.mobile.roundtextview.BadgeView
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.databinding.DialogBulkItemBinding
import com.valrarel.fonttools.model.BulkRemoveItem

class BulkRemoveAdapter(private val context: Context) : ListAdapter<BulkRemoveItem, BulkRemoveAdapter.MyViewHolder>(BulkRemoveDiffCallback()) {
    class MyViewHolder(val binding: DialogBulkItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        getItem(position).also { item ->
            holder.binding.badge.setBadgeMainText(item.key)

            val badge: BadgeView = holder.binding.badge
            val colorPrimary = Constants.resolveThemeColor(context, R.attr.colorPrimary)
            if (item.checked) {
                badge.setBadgeMainTextColor(Color.WHITE)
                badge.setBgColor(colorPrimary)
            } else {
                badge.setBadgeMainTextColor(colorPrimary)
                badge.setBgColor(Constants.resolveThemeColor(context, android.R.attr.colorBackground))
            }
        }
        holder.itemView.setOnClickListener {
            // The flag is changed on the existing object rather than through a new list, so
            // DiffUtil never sees it. notifyItemChanged is what redraws the row.
            getItem(holder.bindingAdapterPosition).also { item ->
                item.checked = !item.checked
            }
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(DialogBulkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
