/*
 * Shows each conversion format as a RecyclerView row: a checkbox labelled with the title, and an
 * icon loaded with Glide that carries the type as its tooltip. Ticking a checkbox writes into the
 * list's own item objects, so reading the current list gives the selections.
 */
package com.valrarel.fonttools.ui.converter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrarel.fonttools.R
import com.valrarel.fonttools.databinding.FontConvertItemBinding

class FontConvertItemAdapter: ListAdapter<FontConvertItem,FontConvertItemAdapter.MyViewHolder>(FontConvertItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(FontConvertItemBinding.bind(LayoutInflater.from(parent.context)
            .inflate(R.layout.font_convert_item,parent,false)))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.checkBox.text = item.title
        // Loading into the same ImageView replaces any earlier request left by a recycled row.
        Glide.with(holder.itemView).load(item.icon).into(holder.binding.icon)
        // Keep the item's check state in sync with the checkbox. A recycled holder shows this
        // item's state, set before the listener is attached so nothing is written back.
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        holder.binding.checkBox.isChecked = item.check
        // The position is read when the click happens, not when the row is bound, so the write
        // reaches the right item after list changes.
        holder.binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            getItem(holder.absoluteAdapterPosition).check = isChecked
        }
        // TooltipCompat shows the type when the icon is long-pressed, not as visible text.
        TooltipCompat.setTooltipText(holder.binding.icon, item.type)
        holder.binding.icon.setOnClickListener(LongClickOnClickListener())
    }

    class MyViewHolder(val binding: FontConvertItemBinding) : RecyclerView.ViewHolder(binding.root)
}
