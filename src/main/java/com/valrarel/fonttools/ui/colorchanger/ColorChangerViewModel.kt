package com.valrarel.fonttools.ui.colorchanger

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ColorChangerViewModel : ViewModel() {
    /**
     * Both hold Any, so observers must cast what they read.
     */
    val colorLiveData = MutableLiveData<Any>()
    val messageLiveData = MutableLiveData<Any>()
}
