/*
 * Keeps the character items and language blocks in LiveData so observers get each new list.
 */
package com.valrarel.fonttools.ui.remover

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.model.LanguageBlockItem

class GlyphRemoverViewModel : ViewModel() {
    val items = MutableLiveData<List<CharItem>>()
    val blocks = MutableLiveData<List<LanguageBlockItem>>()
    fun setItems(items:List<CharItem>) {
        // Setting value notifies observers at once and must be called on the main thread.
        this.items.value = items
    }
}
