/*
 * Holds the picker's one current colour, shared by all its inputs.
 */
package com.valrarel.color_picker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ZColorViewModel : ViewModel() {
    val colorLiveData = MutableLiveData<Int>()
}
