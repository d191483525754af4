/*
 * Lets ListAdapter diff CharItem lists: rows are matched by id, and a matched row rebinds only
 * when equals reports a change.
 */
package com.valrarel.fonttools.adapter.glyphremover.main

import androidx.recyclerview.widget.DiffUtil
import com.valrarel.fonttools.model.CharItem

class GlyphRemoverItemsDiffCallback: DiffUtil.ItemCallback<CharItem>() {
    override fun areItemsTheSame(oldItem: CharItem, newItem: CharItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: CharItem, newItem: CharItem) = oldItem == newItem
}
