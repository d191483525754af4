/*
 * Turns a touch point into the selection details of the glyph row under it. It returns null for
 * empty space or any other holder type, and the selection library then ignores that touch.
 */
package com.valrarel.fonttools.adapter.glyphremover.main

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class GlyphRemoverItemsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
        val view: View = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        val viewHolder = recyclerView.getChildViewHolder(view)

        return if(viewHolder is GlyphRemoverItemsAdapter.MyViewHolder){
            viewHolder.itemDetails
        }else null
    }
}
