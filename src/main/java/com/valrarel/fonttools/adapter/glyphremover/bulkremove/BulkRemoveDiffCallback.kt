/*
 * Matches bulk-remove rows across list updates by key, and treats a row as changed when its old
 * and new items are not equal.
 */
package com.valrarel.fonttools.adapter.glyphremover.bulkremove

import androidx.recyclerview.widget.DiffUtil
import com.valrarel.fonttools.model.BulkRemoveItem

class BulkRemoveDiffCallback : DiffUtil.ItemCallback<BulkRemoveItem>() {
    override fun areContentsTheSame(oldItem: BulkRemoveItem, newItem: BulkRemoveItem): Boolean = oldItem == newItem
    override fun areItemsTheSame(oldItem: BulkRemoveItem, newItem: BulkRemoveItem): Boolean = oldItem.key == newItem.key
}
