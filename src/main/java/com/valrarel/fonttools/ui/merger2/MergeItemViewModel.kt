/*
 * Keeps the picked merge files in LiveData. ensureItems sets an empty list when none is set, then
 * returns the LiveData.
 */
package com.valrarel.fonttools.ui.merger2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

class MergeItemViewModel : ViewModel() {
    val items = MutableLiveData<List<File>>()

    fun ensureItems() = items.apply {
        val items = value
        // Assigning value has to happen on the main thread, and it notifies observers even when an
        // empty list is swapped for another empty list.
        if (items == null || items.isEmpty()) value = arrayListOf()
    }
}
