/*
 * Tells DiffUtil that two language blocks are the same row when their names match, and that a row
 * must be redrawn when the items are not equal.
 */
package com.valrarel.fonttools.adapter.glyphremover.blocks

import androidx.recyclerview.widget.DiffUtil
import com.valrarel.fonttools.model.LanguageBlockItem

class LanguageBlockDiffCallback : DiffUtil.ItemCallback<LanguageBlockItem>() {
    override fun areContentsTheSame(oldItem: LanguageBlockItem, newItem: LanguageBlockItem): Boolean = oldItem == newItem
    override fun areItemsTheSame(oldItem: LanguageBlockItem, newItem: LanguageBlockItem): Boolean = oldItem.name == newItem.name
}
