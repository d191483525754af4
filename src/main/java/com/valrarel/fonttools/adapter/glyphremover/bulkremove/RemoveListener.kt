/*
 * Single-method callback that receives a collection of CharItem values for removal.
 */
package com.valrarel.fonttools.adapter.glyphremover.bulkremove

import com.valrarel.fonttools.model.CharItem

interface RemoveListener {
	fun onRemove(items: Collection<CharItem>)
}
