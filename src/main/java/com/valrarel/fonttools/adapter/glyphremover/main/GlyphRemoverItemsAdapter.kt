/*
 * Shows CharItem glyphs in a shared typeface, marks rows the selection tracker holds, and passes
 * taps to a click callback. GlyphRemoverKeyProvider and GlyphRemoverItemsLookup both key rows by
 * CharItem id, so the tracker stores ids rather than positions. The tracker, typeface and callback
 * are all assigned from outside after construction.
 */
package com.valrarel.fonttools.adapter.glyphremover.main

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.databinding.FontItemBinding
import com.valrarel.fonttools.model.CharItem

class GlyphRemoverItemsAdapter : ListAdapter<CharItem, GlyphRemoverItemsAdapter.MyViewHolder>(GlyphRemoverItemsDiffCallback()) {
    /**
     * Stays null until the owner builds a tracker, and while it is null no row shows as selected.
     */
    var selectionTracker: SelectionTracker<Long>? = null
    var typeface:Typeface? = null
    var onItemClick:OnItemClick? = null
    /**
     * Taken from the first TextView bound and reused for rows whose item has no color, because a
     * recycled view may still hold another item's custom color.
     */
    var defaultTextColors: ColorStateList? = null

    interface OnItemClick{
        fun onItemClicked(item:CharItem,position: Int)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)
        val isActivated = selectionTracker != null && selectionTracker!!.isSelected(getItem(position).id)

        holder.binding.apply {
            textView.setText(item.code)
            textView.typeface = typeface
            textView.isSelected = isActivated

            if (defaultTextColors == null){
                defaultTextColors = textView.textColors
            }

            if (item.color != null){
                // Colors longer than "#RRGGBB" are parsed by the color picker
                val color = if(item.color!!.length > 7) ZColorPicker.parseHex(item.color!!) else Color.parseColor(item.color)
                textView.setTextColor(color)
            }else{
                textView.setTextColor(defaultTextColors)
            }

            holder.itemView.setOnClickListener {
                // Reads adapterPosition when the tap happens, so the callback gets the row's index
                // in the current list.
                onItemClick?.onItemClicked(item, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyViewHolder(
        FontItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    )

    inner class MyViewHolder(val binding: FontItemBinding):RecyclerView.ViewHolder(binding.root){
        // A new object is built on each read, so it reports the holder's current position and the
        // id of the item now at that position.
        val itemDetails: ItemDetailsLookup.ItemDetails<Long>
            get() = object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int {
                    return adapterPosition
                }
                override fun getSelectionKey(): Long? = getItem(adapterPosition).id
            }
    }
}
