/*
 * Lists removed CharItem glyphs in one fixed typeface and reports the tapped row's position
 * through OnRestore so the owner can restore that item.
 */
package com.valrarel.fonttools.adapter.glyphremover.trash

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsDiffCallback
import com.valrarel.fonttools.databinding.FontItemBinding
import com.valrarel.fonttools.model.CharItem

/**
 * The typeface is set once at construction and applied to every row. The main list's diff callback
 * is reused, so rows here are also matched by id.
 */
class TrashAdapter(private val typeface: Typeface?) : ListAdapter<CharItem, TrashAdapter.MyViewHolder>(GlyphRemoverItemsDiffCallback()) {
    var onRestore: OnRestore? = null

    interface OnRestore{
        fun onRestoreItem(position:Int)
        fun onRestoreAll()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            textView.setText(item.code)
            textView.typeface = typeface

            holder.itemView.setOnClickListener {
                // The position is read when the tap happens, so it matches the current list even
                // after earlier restores have shifted the rows.
                onRestore?.onRestoreItem(holder.adapterPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyViewHolder(
        FontItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    )

    /**
     * A plain holder with no selection details, because rows in this list are only tapped and
     * never selected.
     */
    class MyViewHolder(val binding: FontItemBinding) :RecyclerView.ViewHolder(binding.root)

}
