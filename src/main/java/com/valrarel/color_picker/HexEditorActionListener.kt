/*
 * Checks the hex text in the picker header when the keyboard's Done action fires, and on success
 * puts the parsed color into the view model's LiveData. Parse errors and empty input are reported
 * by toast. Done is always reported as handled, so the action is consumed.
 */
package com.valrarel.color_picker

import android.graphics.Color
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

class HexEditorActionListener(private val picker: ZColorPicker) : TextView.OnEditorActionListener {
  override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
    var handled = false
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      val hexText = picker.binding.header.hexCode.text.toString()
      if (hexText.isNotEmpty()) {
        var message: String? = null
        if (!hexText.startsWith("#")) {
          message = "Hex color codes must start with #"
        } else if (hexText == "#") {
          message = "Please input valid hex color codes!"
        }
        // Parsing runs even after a prefix check fails. The prepared message appears only if
        // parsing throws, so a color name such as "red" is still applied without a toast.
        try {
          val color = Color.parseColor(hexText)
          picker.viewModel.colorLiveData.value = color
        } catch (e: IllegalArgumentException) {
          message = message ?: e.message
          Toast.makeText(picker.requireContext(), message.toString(), Toast.LENGTH_SHORT).show()
          e.printStackTrace()
        }
      } else {
        Toast.makeText(picker.requireContext(), "Empty", Toast.LENGTH_SHORT).show()
      }
      handled = true
    }
    return handled
  }
}
