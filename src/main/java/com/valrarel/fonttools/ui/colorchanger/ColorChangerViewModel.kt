package com.valrarel.fonttools.ui.colorchanger

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.model.LanguageBlockItem

class ColorChangerViewModel : ViewModel() {
    /**
     * colorLiveData holds the shown glyphs and blocksLiveData the language blocks.
     */
    val colorLiveData = MutableLiveData<List<CharItem>>()
    val blocksLiveData = MutableLiveData<List<LanguageBlockItem>>()
}
