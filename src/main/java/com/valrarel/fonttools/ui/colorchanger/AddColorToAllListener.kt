/*
 * Picker callback that writes the chosen rgba string onto every glyph in the adapter's current
 * list and redraws each row by its index.
 */
package com.valrarel.fonttools.ui.colorchanger

import com.valrarel.color_picker.ZColorPicker

class AddColorToAllListener(
    private val activity: ColorChangerActivity,
) : ZColorPicker.ZColorPickerListener {
    override fun onColorSelected(
        hexColor: String,
        rgba: String,
    ) {
        // Only glyphs in the shown list are colored, so an active block filter limits the change
        // to that block.
        activity.glyphAdapter.currentList.forEachIndexed { index, charItem ->
            charItem.color = rgba
            activity.glyphAdapter.notifyItemChanged(
                index,
            )
        }
    }
}
