/*
 * Lists emoji project files as rows showing a name and a modification date. The list is supplied
 * through setItems and diffed with FileDiffCallback. Taps on a row or on its delete button go to
 * the onItemClick callback along with the file.
 */
package com.valrarel.fonttools.ui.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.databinding.DialogEmojiProjectsItemBinding
import java.io.File

class EmojiProjectAdapter : ListAdapter<File,EmojiProjectAdapter.MyViewHolder>(FileDiffCallback()) {
    class MyViewHolder(val binding: DialogEmojiProjectsItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            DialogEmojiProjectsItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.binding.apply {
            with(getItem(position)) {
                // The folder holding the file names the row. For a file a/b/c the row shows "b". A
                // file with no parent shows its own name.
                tvName.text = parentFile?.name ?: name
                // File.lastModified() returns 0 when the file is missing or cannot be read.
                tvDate.text = Constants.dateFormat.format(lastModified())
                holder.itemView.setOnClickListener {
                    // The Int tells the callback which control was tapped: -1 for the whole row,
                    // the row's position for btnDelete.
                    onItemClick?.invoke(this, -1)
                }
                btnDelete.setOnClickListener {
                    // The position is read at the moment of the click, so it reflects any moves
                    // since the row was bound.
                    onItemClick?.invoke(this, holder.bindingAdapterPosition)
                }
            }
        }
    }

    /**
     * While unset, taps on the row or on btnDelete do nothing.
     */
    var onItemClick: ((File, Int) -> Unit)? = null

    /**
     * submitList diffs in the background, so the passed list should not be changed afterwards.
     */
    fun setItems(items: List<File>) = submitList(items)
}
