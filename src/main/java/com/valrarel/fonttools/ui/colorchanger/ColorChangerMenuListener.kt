package com.valrarel.fonttools.ui.colorchanger

import android.view.MenuItem
import android.widget.Toast
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.material.navigation.NavigationBarView
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.R
import com.valrarel.fonttools.adapter.glyphremover.export.DialogExportAdapter
import com.valrarel.fonttools.databinding.DialogExportContentBinding

class ColorChangerMenuListener(
    private val activity: ColorChangerActivity
) : NavigationBarView.OnItemSelectedListener {
    /**
     * Branches that fall through reach the final line and return false, since their ids differ
     * from R.id.mHome.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        with(activity){
        when (item.itemId) {
            // add a color to the selection, or ask first when nothing is selected
            R.id.action_add_color -> {
                if (tracker.hasSelection()) {
                    val zColorPicker = ZColorPicker()
                    // Every dismiss mode ends in selectDefaultTab, so closing the picker reselects
                    // the bottom item.
                    zColorPicker.dismissListener = ColorChangerDismissListener(activity, 2)
                    zColorPicker.show(this, AddColorListener(activity))
                    return true
                }

                val builder = MaterialStyledDialog.Builder(this)
                builder.setIcon(R.drawable.ic_color_all)
                builder.setTitle(R.string.confirm_title)
                builder.setDescription(R.string.color_all_confirm)
                builder.withDialogAnimation(true)
                builder.setPositiveText(R.string.yes)
                // The mode 3 listener opens a color picker. The mode 4 listener hits the else
                // branch and only reselects the bottom item.
                builder.onPositive(ColorChangerDialogListener(activity, 3))
                builder.setNegativeText(R.string.cancel)
                builder.onNegative(ColorChangerDialogListener(activity, 4))
                builder.show()
                return true
            }
            // clear the colors of the selection, or of all items after confirming
            R.id.action_clear_color -> {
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
                        Toast.makeText(this, getString(R.string.colors_removed, count), Toast.LENGTH_SHORT).show()
                    }
                    // actionMode must be non-null here, because !! throws otherwise.
                    actionMode!!.finish()
                } else if (glyphAdapter.currentList.any { it.color != null }) {
                    val builder = MaterialStyledDialog.Builder(this)
                    builder.setTitle(R.string.confirm_title)
                    builder.setIcon(R.drawable.ic_clear_colors)
                    builder.withDialogAnimation(true)
                    builder.setDescription(R.string.clear_colors_confirm)
                    builder.setPositiveText(R.string.yes)
                    // The mode 1 listener clears every colored item in the adapter's list.
                    builder.onPositive(ColorChangerDialogListener(activity, 1))
                    builder.setNegativeText(R.string.cancel)
                    builder.show()
                    builder.dialog!!.setOnDismissListener(ColorChangerDismissListener(activity, 0))
                    return true
                } else {
                    Toast.makeText(this, R.string.no_colored_glyphs, Toast.LENGTH_SHORT).show()
                }
            }
            // list the used colors and offer to export the font
            R.id.action_export -> {
                val binding = DialogExportContentBinding.inflate(layoutInflater)
                // The dialog lists the font's name records, edited in place before export.
                val adapter = DialogExportAdapter(colorChanger.names)
                binding.recyclerView.adapter = adapter

                val builder = MaterialStyledDialog.Builder(this)
                builder.setIcon(R.drawable.ic_export_24dp)
                builder.withDialogAnimation(true)
                builder.setCustomView(binding.root)
                builder.setPositiveText(R.string.export)
                builder.setNegativeText(R.string.cancel)
                // The mode 2 listener exports to the ColorChanger folder. Dismissing reselects the
                // bottom item.
                builder.onPositive(ColorChangerDialogListener(activity, 2))
                builder.show()
                builder.dialog!!.setOnDismissListener(ColorChangerDismissListener(activity, 1))
                return true
            }
            R.id.action_refresh -> {
                // This branch falls through after the toast and returns false.
                refreshItems()
                // The strip goes back to "All", which is what refreshItems shows.
                languageAdapter.selectedPosition = 0
                languageAdapter.notifyDataSetChanged()
                Toast.makeText(this, R.string.items_refreshed, Toast.LENGTH_SHORT).show()
            }
        }
        return item.itemId == R.id.mHome
    }
    }
}
