/*
 * Shows emoji image files in a RecyclerView grid, with EmojiItemDiffCallback deciding which rows
 * change when a new list is submitted. Each row's image is loaded by Glide. The item's
 * lastModified value is the cache signature, so a rewritten file shows its new image. Row taps go
 * through DispatchClickListener, which gets the code 6, this adapter and the row's holder.
 */
package com.valrarel.fonttools.ui.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.valrarel.color_picker.DispatchClickListener
import com.valrarel.fonttools.databinding.EmojiItemBinding

class EmojiAdapter : ListAdapter<EmojiItem,EmojiAdapter.MyViewHolder>(EmojiItemDiffCallback()) {
    class MyViewHolder(val binding: EmojiItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            EmojiItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }

    /**
     * Widened from protected to public so code holding the adapter can read the item at a
     * position.
     */
    public override fun getItem(position: Int): EmojiItem = super.getItem(position)

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            with(root.context) {
                // The same File with a newer lastModified gets a different cache key, so Glide
                // loads it again instead of reusing the cached drawable.
                Glide.with(root).asDrawable().load(item.file)
                    .signature(ObjectKey(item.lastModified)).into(ivEmoji)
            }
            // A new listener is set on every bind, so a recycled view always carries the holder it
            // is currently bound to.
            root.setOnClickListener(DispatchClickListener(6, this@EmojiAdapter, holder))
        }
    }
}
