/*
 * Rows match when they point at the same file. A changed lastModified marks the row as changed, so
 * it gets bound again.
 */
package com.valrarel.fonttools.ui.emoji

import androidx.recyclerview.widget.DiffUtil

class EmojiItemDiffCallback : DiffUtil.ItemCallback<EmojiItem>() {
    override fun areItemsTheSame(oldItem: EmojiItem, newItem: EmojiItem): Boolean {
        return oldItem.file == newItem.file
    }

    override fun areContentsTheSame(oldItem: EmojiItem, newItem: EmojiItem): Boolean {
        return oldItem.lastModified == newItem.lastModified
    }
}
