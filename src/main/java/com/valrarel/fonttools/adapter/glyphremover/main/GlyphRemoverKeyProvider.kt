/*
 * Maps adapter positions to CharItem ids and back for the selection tracker by reading the
 * adapter's current list. getPosition returns -1 when no item has the id.
 */
package com.valrarel.fonttools.adapter.glyphremover.main

import androidx.recyclerview.selection.ItemKeyProvider

class GlyphRemoverKeyProvider(private val adapter: GlyphRemoverItemsAdapter): ItemKeyProvider<Long>(SCOPE_MAPPED) {
    override fun getKey(position: Int): Long? {
        return adapter.currentList[position].id
    }

    override fun getPosition(key: Long): Int {
        return adapter.currentList.indexOfFirst { it.id == key }
    }
}
