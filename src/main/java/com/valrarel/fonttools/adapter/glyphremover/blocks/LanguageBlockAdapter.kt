/*
 * Shows language blocks as badges with their name and size. The one row at selectedPosition is
 * filled with the theme primary color and the others sit on the background color. A click moves
 * the selection, rebinds the old and new rows, and passes the clicked item to onSelectListener.
 * Lists are submitted through ListAdapter and diffed with LanguageBlockDiffCallback.
 */
package com.valrarel.fonttools.adapter.glyphremover.blocks

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.databinding.BlockItemBinding
import com.valrarel.fonttools.model.LanguageBlockItem

class LanguageBlockAdapter(
    private val context: Context
) : ListAdapter<LanguageBlockItem, LanguageBlockAdapter.MyViewHolder>(LanguageBlockDiffCallback()) {
    class MyViewHolder(val binding: BlockItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Adapter position of the highlighted row; it starts at 0, so the first item is highlighted
     * before any click.
     */
    var selectedPosition = 0
    var onSelectListener : OnSelect? = null

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        getItem(position).also { item ->
            holder.binding.langBadge.apply {
                setBadgeMainText(item.name)
                setBadgeSubText("${item.size}")

                // The highlight depends only on the bound position, so a row changes color only
                // when it is rebound.
                val isSelected = position == selectedPosition
                val colorPrimary = Constants.resolveThemeColor(context, R.attr.colorPrimary)
                if (isSelected) {
                    setBadgeMainTextColor(Color.WHITE)
                    setBgColor(colorPrimary)
                } else {
                    setBadgeMainTextColor(colorPrimary)
                    setBgColor(Constants.resolveThemeColor(context, android.R.attr.colorBackground))
                }
            }
        }
        holder.itemView.setOnClickListener {
            val previousSelectedPosition = selectedPosition
            selectedPosition = holder.bindingAdapterPosition
            // Both rows are rebound, the old one to lose its highlight and the new one to gain it.
            // Clicking the already selected row rebinds that row twice.
            notifyItemChanged(previousSelectedPosition)
            notifyItemChanged(selectedPosition)
            onSelectListener?.onSelect(getItem(holder.bindingAdapterPosition))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(BlockItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Declared as a fun interface so a Kotlin lambda can be assigned to onSelectListener.
     */
    fun interface OnSelect {
        fun onSelect(blockItem: LanguageBlockItem)
    }
}
