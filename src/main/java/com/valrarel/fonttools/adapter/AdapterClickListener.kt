/*
 * Sends a row click to one of two adapters' item-click callbacks, chosen by flag. Flag 0 expects
 * the glyph remover adapter, a CharItem and its holder; any other flag expects the emoji project
 * adapter, a File and its holder.
 */
package com.valrarel.fonttools.adapter

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsAdapter
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.ui.emoji.EmojiProjectAdapter
import java.io.File

class AdapterClickListener(
    val adapter: ListAdapter<*, *>,
    val payload: Any?,
    val holder: RecyclerView.ViewHolder,
    val flag: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If the flag does not match the real adapter, payload and holder types, the casts below
        // throw ClassCastException.
        when(flag){
            0 -> {
                adapter as GlyphRemoverItemsAdapter
                payload as CharItem
                holder as GlyphRemoverItemsAdapter.MyViewHolder
                // The position is read when the click happens, not when the listener is built, so
                // it follows the holder's current binding. A null callback makes the click do
                // nothing.
                adapter.onItemClick?.onItemClicked(payload, holder.bindingAdapterPosition)
            }
            else -> {
                adapter as EmojiProjectAdapter
                payload as File
                holder as EmojiProjectAdapter.MyViewHolder
                adapter.onItemClick?.invoke(payload, holder.bindingAdapterPosition)
            }
        }
    }
}
