/*
 * Handles a color changer dialog button, with the mode given at construction deciding the action
 * taken on the activity. Clearing walks glyphAdapter.currentList, exporting hands the font's base
 * name and extension to Constants.confirmOverwrite with an ExportDialogListener, and picking opens
 * a ZColorPicker whose result goes to AddColorToAllListener.
 */
package com.valrarel.fonttools.ui.colorchanger

import com.afollestad.materialdialogs.MaterialDialog
import android.widget.Toast
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.ensureDirectoryExists
import java.io.File

class ColorChangerDialogListener(
    private val activity: ColorChangerActivity,
    private val mode: Int
) : (MaterialDialog) -> Unit {

    // modes: 0 exit, 1 clear all colors, 2 export, 3 pick a color, otherwise reselect the bottom item
    override fun invoke(dialog: MaterialDialog) {
        with(activity){
            when (mode) {
                0 -> finish()
                1 -> {
                    // Counts only items that had a color: with five glyphs of which two are
                    // colored, two rows are redrawn and the toast reports 2.
                    var count = 0
                    with(glyphAdapter) {
                        currentList.forEachIndexed { index, item ->
                            if (item.color != null) {
                                item.color = null
                                notifyItemChanged(index)
                                count++
                            }
                        }
                    }
                    // No toast appears when nothing was colored.
                    if (count != 0) Toast.makeText(
                        this,
                        getString(R.string.colors_removed, count),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                2 -> {
                    // name must be set here, since the non-null assertion throws on null; only its
                    // base name and extension are used.
                    val fontFile = File(name!!)

                    // The ColorChanger folder is created first so the overwrite check can look
                    // into it.
                    val outputDir = File(PathConstants.getBaseDir(activity), "ColorChanger")
                    outputDir.ensureDirectoryExists()
                    Constants.confirmOverwrite(
                        activity,
                        outputDir,
                        fontFile.nameWithoutExtension,
                        fontFile.extension,
                        ExportDialogListener(activity)
                    )
                }
                3 -> {
                    val zColorPicker = ZColorPicker()
                    // When the picker closes, this dismiss listener reselects the default tab.
                    zColorPicker.dismissListener = ColorChangerDismissListener(activity, 3)
                    zColorPicker.show(this, AddColorToAllListener(activity))
                }
                else -> selectDefaultTab()
            }
        }
    }
}
