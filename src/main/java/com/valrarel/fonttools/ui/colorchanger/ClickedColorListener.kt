/*
 * Picker callback for one clicked glyph: it stores the chosen rgba on that item and redraws the
 * row at the position given when the listener was built.
 */
package com.valrarel.fonttools.ui.colorchanger

import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.model.CharItem

class ClickedColorListener(
    private val item: CharItem,
    private val activity: ColorChangerActivity,
    private val position: Int,
) : ZColorPicker.ZColorPickerListener {
    override fun onColorSelected(
        hexColor: String,
        rgba: String,
    ) {
        item.color = rgba
        activity.glyphAdapter.notifyItemChanged(position)
    }
}
