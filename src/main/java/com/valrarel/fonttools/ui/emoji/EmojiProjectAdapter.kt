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
                // Shows the parent folder's name; a file without a parent falls back to its own
                // name.
                d.text = parentFile?.name ?: name
                c.text = Constants.dateFormat.format(lastModified())
                holder.itemView.setOnClickListener {
                    // The Boolean tells the callback which control was tapped: false for the whole
                    // row, true for button b.
                    callback?.invoke(this, false)
                }
                b.setOnClickListener {
                    callback?.invoke(this, true)
                }
            }
        }
    }

    /**
     * While unset, taps on the row or on b do nothing.
     */
    var callback: ((File, Boolean) -> Unit)? = null
}
