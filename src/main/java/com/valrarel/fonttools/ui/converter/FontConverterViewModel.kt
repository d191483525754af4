/*
 * Holds untyped observable state for font conversion, namely status, error, converted result,
 * progress and source file name, with no methods.
 */
package com.valrarel.fonttools.ui.converter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FontConverterViewModel: ViewModel() {
    val conversionStatus = MutableLiveData<Any?>()
    val conversionError = MutableLiveData<Any?>()

    val convertedFont = MutableLiveData<Any?>()
    val conversionProgress = MutableLiveData<Any?>()

    val sourceFileName = MutableLiveData<Any?>()
}
