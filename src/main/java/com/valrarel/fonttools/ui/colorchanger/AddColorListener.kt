/*
 * Picker callback that writes the chosen rgba string onto every glyph in the adapter's current
 * list whose id is in the selection.
 */
package com.valrarel.fonttools.ui.colorchanger

import com.valrarel.color_picker.ZColorPicker

class AddColorListener(
    private val activity: ColorChangerActivity,
) : ZColorPicker.ZColorPickerListener {
    override fun onColorSelected(
        hexColor: String,
        rgba: String,
    ) {
        activity.glyphAdapter.currentList.forEach {
            if (
                activity.tracker.selection.contains(
                    it.id,
                )
            ) {
                it.color = rgba
            }
        }
        // Throws unless the action mode is open; finishing it clears the selection.
        activity.actionMode!!.finish()
    }
}
