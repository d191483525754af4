/*
 * File equality compares pathnames, so both checks agree. A row is the same row only while its
 * path stays the same.
 */
package com.valrarel.fonttools.ui.emoji

import androidx.recyclerview.widget.DiffUtil
import java.io.File

class FileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.path == newItem.path
    }
}
