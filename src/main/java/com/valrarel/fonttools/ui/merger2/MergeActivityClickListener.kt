/*
 * Handles the two buttons of the font merger screen, chosen by kind. Kind 0 opens the file picker
 * for ttf or otf files. Any other kind uploads the picked fonts through FontKeMerger, together
 * with a new MergeExportDialog.
 */
package com.valrarel.fonttools.ui.merger2

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.valrarel.fonttools.utils.fontke.FontKeMerger

class MergeActivityClickListener(
    private val activity: FontMerger2Activity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                // Add new item
                activity.filePicker.launchPicker(
                    -1,
                    activity.adapter.currentList.isEmpty(),
                    "ttf",
                    "otf"
                )
            }
            else -> {
                // Start merging
                val selected = activity.adapter.currentList
                // Only the first two picked files are uploaded, and any more are ignored. With
                // fewer than two, only a toast is shown.
                if (selected.size >= 2) {
                    FontKeMerger(
                        activity,
                        activity.lifecycleScope
                    ).uploadFonts(selected[0], selected[1], MergeExportDialog(activity))
                } else {
                    Toast.makeText(activity, "You need to add two font files first.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
