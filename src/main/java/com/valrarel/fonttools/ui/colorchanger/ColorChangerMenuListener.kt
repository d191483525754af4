package com.valrarel.fonttools.ui.colorchanger

import android.view.MenuItem
import android.widget.Toast
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.material.navigation.NavigationBarView
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.adapter.glyphremover.export.DialogExportAdapter
import com.valrarel.fonttools.databinding.DialogExportContentBinding

class ColorChangerMenuListener(
    private val activity: ColorChangerActivity
) : NavigationBarView.OnItemSelectedListener {
    /**
     * Branches that fall through reach the final line and return false, since their ids differ
     * from 2131296561.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        with(activity){
        when (item.itemId) {
            // add a color to the selection, or ask first when nothing is selected
            2131296315 -> {
                if (tracker.hasSelection()) {
                    val zColorPicker = ZColorPicker()
                    // Every dismiss mode ends in selectDefaultTab, so closing the picker reselects
                    // the bottom item.
                    zColorPicker.dismissListener = ColorChangerDismissListener(activity, 2)
                    zColorPicker.show(this, AddColorListener(activity))
                    return true
                }

                val builder = MaterialStyledDialog.Builder(this)
                builder.setIcon(2131230999)
                builder.setTitle(2131886359)
                builder.setDescription(2131886372)
                builder.withDialogAnimation(true)
                builder.setPositiveText(2131886464)
                // The mode 3 listener opens a color picker. The mode 4 listener hits the else
                // branch and only reselects the bottom item.
                builder.onPositive(ColorChangerDialogListener(activity, 3))
                builder.setNegativeText(2131886125)
                builder.onNegative(ColorChangerDialogListener(activity, 4))
                builder.show()
                return true
            }
            // clear the colors of the selection, or of all items after confirming
            2131296324 -> {
                if (tracker.hasSelection()) {
                    var count = 0
                    // Only items present in currentList whose id is in tracker.selection are cleared
                    // and counted.
                    for (charItem in glyphAdapter.currentList) {
                        if (tracker.selection.contains(charItem.id)) {
                            charItem.color = null
                            count++
                        }
                    }
                    // The toast shows only if something matched, with the count filled in, e.g. 3.
                    if (count != 0) {
                        Toast.makeText(this, getString(2131886139, count), Toast.LENGTH_SHORT).show()
                    }
                    // actionMode must be non-null here, because !! throws otherwise.
                    actionMode!!.finish()
                } else if (glyphAdapter.currentList.any { it.color != null }) {
                    val builder = MaterialStyledDialog.Builder(this)
                    builder.setTitle(2131886359)
                    builder.setIcon(2131231010)
                    builder.withDialogAnimation(true)
                    builder.setDescription(2131886136)
                    builder.setPositiveText(2131886464)
                    // The mode 1 listener clears every colored item in the adapter's list.
                    builder.onPositive(ColorChangerDialogListener(activity, 1))
                    builder.setNegativeText(2131886125)
                    builder.show()
                    builder.dialog!!.setOnDismissListener(ColorChangerDismissListener(activity, 0))
                    return true
                } else {
                    Toast.makeText(this, 2131886352, Toast.LENGTH_SHORT).show()
                }
            }
            // list the used colors and offer to export the font
            2131296329 -> {
                val binding = DialogExportContentBinding.inflate(layoutInflater)
                // The dialog lists the font's name records, edited in place before export.
                val adapter = DialogExportAdapter(colorChanger.names)
                binding.recyclerView.adapter = adapter

                val builder = MaterialStyledDialog.Builder(this)
                builder.setIcon(2131231015)
                builder.withDialogAnimation(true)
                builder.setCustomView(binding.root)
                builder.setPositiveText(2131886190)
                builder.setNegativeText(2131886125)
                // The mode 2 listener exports to the ColorChanger folder. Dismissing reselects the
                // bottom item.
                builder.onPositive(ColorChangerDialogListener(activity, 2))
                builder.show()
                builder.dialog!!.setOnDismissListener(ColorChangerDismissListener(activity, 1))
                return true
            }
            2131296338 -> {
                // This branch falls through after the toast and returns false.
                refreshItems()
                // The strip goes back to "All", which is what refreshItems shows.
                languageAdapter.selectedPosition = 0
                languageAdapter.notifyDataSetChanged()
                Toast.makeText(this, 2131886410, Toast.LENGTH_SHORT).show()
            }
        }
        return item.itemId == 2131296561
    }
    }
}
