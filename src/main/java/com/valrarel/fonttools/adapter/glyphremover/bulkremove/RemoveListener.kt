package com.valrarel.fonttools.adapter.glyphremover.bulkremove

/**
 * Receives the chars to remove together, as one collection.
 */
interface RemoveListener {
	fun onRemove(items: Collection<Char>)
}
