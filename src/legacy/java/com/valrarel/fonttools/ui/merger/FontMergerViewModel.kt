/*
 * Holds the font merge screen's observable state as untyped LiveData, grouped into merge result,
 * item selection and upload fields, with no logic of its own.
 */
package com.valrarel.fonttools.ui.merger

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FontMergerViewModel : ViewModel() {
    /**
     * Because the type is Any?, readers must cast every value they get.
     */
    val mergeStatus = MutableLiveData<Any?>()
    val mergeError = MutableLiveData<Any?>()
    val mergedFont = MutableLiveData<Any?>()
    val mergeProgress = MutableLiveData<Any?>()

    val mergeItems = MutableLiveData<Any?>()
    val selectedFonts = MutableLiveData<Any?>()

    val uploadStatus = MutableLiveData<Any?>()
    val uploadError = MutableLiveData<Any?>()
    val uploadedFileName = MutableLiveData<Any?>()
}
