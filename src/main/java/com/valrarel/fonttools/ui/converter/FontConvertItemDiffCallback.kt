/*
 * Makes ListAdapter match rows by type, so each type is one item; data-class equality over all
 * four fields decides whether the row is redrawn.
 */
package com.valrarel.fonttools.ui.converter

import androidx.recyclerview.widget.DiffUtil

class FontConvertItemDiffCallback : DiffUtil.ItemCallback<FontConvertItem>() {
    override fun areContentsTheSame(oldItem: FontConvertItem, newItem: FontConvertItem): Boolean {
        return oldItem.equals(newItem)
    }

    override fun areItemsTheSame(oldItem: FontConvertItem, newItem: FontConvertItem): Boolean {
        return oldItem.type == newItem.type
    }
}
