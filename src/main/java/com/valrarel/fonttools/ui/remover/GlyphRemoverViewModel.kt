package com.valrarel.fonttools.ui.remover

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class GlyphRemoverViewModel : ViewModel() {
    val items = MutableLiveData<ArrayList<Any>>()
    val status = MutableLiveData<Any>()
    /**
     * Assigning value must happen on the main thread; a background caller would need postValue
     * instead.
     */
    fun setItems(items:ArrayList<Any>) {
        this.items.value = items
    }
}
