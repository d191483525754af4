/*
 * Acts as the callback for a dialog button about one glyph at a known adapter position, working
 * through the activity's glyphAdapter.
 */
package com.valrarel.fonttools.ui.colorchanger

import com.afollestad.materialdialogs.MaterialDialog
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.model.CharItem

class ColorChangerClickListener private constructor(
    private val activity: ColorChangerActivity,
    private val item: CharItem,
    private val position: Int,
    private val mode: Int
) : (MaterialDialog) -> Unit {

    /**
     * Parameter order picks the mode: item first gives 1, activity first gives 0.
     */
    constructor(item: CharItem, activity: ColorChangerActivity, position: Int)
            : this(activity, item, position, 1)

    constructor(activity: ColorChangerActivity, item: CharItem, position: Int)
            : this(activity, item, position, 0)

    // mode 0 picks a new color for the item, mode 1 removes its color
    override fun invoke(dialog: MaterialDialog) {
        with(activity) {
            if (mode == 0) {
                // The picker's result goes to ClickedColorListener with the same item and
                // position.
                ZColorPicker().show(this, ClickedColorListener(item, activity, position))
                return
            }
            // Skipping items with no color avoids redrawing a row that did not change.
            if (item.color != null) {
                item.color = null
                glyphAdapter.notifyItemChanged(position)
            }
        }
    }
}
