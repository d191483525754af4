/*
 * Forwards each observed value, null included, unchanged to the wrapped callback.
 */
package com.valrarel.color_picker

import androidx.lifecycle.Observer

class CallbackObserver(private val callback: (Int?) -> Unit) : Observer<Int?> {
  override fun onChanged(value: Int?) {
    callback(value)
  }
}
