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
                if (tracker.i()) {
                    val zColorPicker = ZColorPicker()
                    // Every dismiss mode ends in selectBottomItem, so closing the picker reselects
                    // the bottom item.
                    zColorPicker.setOnDismissListener(ColorChangerDismissListener(activity, 2))
                    zColorPicker.show(this, AddColorListener(activity))
                    return true
                }

                val builder = MaterialStyledDialog.Builder(this)
                builder.f(2131230999)
                builder.i(2131886359)
                builder.d(2131886372)
                builder.k(true)
                builder.h(2131886464)
                // The mode 3 listener opens a color picker. The mode 4 listener hits the else
                // branch and only reselects the bottom item.
                builder.w = ColorChangerDialogListener(activity, 3)
                builder.g(2131886125)
                builder.x = ColorChangerDialogListener(activity, 4)
                builder.j()
                return true
            }
            // clear the colors of the selection, or of all items after confirming
            2131296324 -> {
                if (tracker.i()) {
                    var count = 0
                    // Only items present in currentList whose id is in tracker.a are cleared and
                    // counted.
                    for (charItem in glyphAdapter.currentList) {
                        if (tracker.a.contains(charItem.id)) {
                            charItem.color = null
                            count++
                        }
                    }
                    // The toast shows only if something matched, with the count filled in, e.g. 3.
                    if (count != 0) {
                        Toast.makeText(this, getString(2131886139, count), Toast.LENGTH_SHORT).show()
                    }
                    // actionMode must be non-null here, because !! throws otherwise.
                    actionMode!!.c()
                } else if (charItems.any { it.color != null }) {
                    val builder = MaterialStyledDialog.Builder(this)
                    builder.i(2131886359)
                    builder.f(2131231010)
                    builder.k(true)
                    builder.d(2131886136)
                    builder.h(2131886464)
                    builder.z = ColorChangerDismissListener(activity, 0)
                    // The mode 1 listener clears every colored item in the adapter's list.
                    builder.w = ColorChangerDialogListener(activity, 1)
                    builder.g(2131886125)
                    builder.j()
                    return true
                } else {
                    Toast.makeText(this, 2131886352, Toast.LENGTH_SHORT).show()
                }
            }
            // list the used colors and offer to export the font
            2131296329 -> {
                val binding = DialogExportContentBinding.inflate(layoutInflater)
                // The dialog lists the colors held in colorChanger.colorLiveData.
                val adapter = DialogExportAdapter(colorChanger.colorLiveData)
                binding.recyclerView.adapter = adapter

                val builder = MaterialStyledDialog.Builder(this)
                builder.f(2131231015)
                builder.k(true)
                builder.setCustomView(binding.root)
                builder.h(2131886190)
                builder.g(2131886125)
                // The mode 2 listener exports to the ColorChanger folder. Dismissing reselects the
                // bottom item.
                builder.w = ColorChangerDialogListener(activity, 2)
                builder.z = ColorChangerDismissListener(activity, 1)
                builder.j()
                return true
            }
            2131296338 -> {
                // This branch falls through after the toast and returns false.
                refreshItems()
                Toast.makeText(this, 2131886410, Toast.LENGTH_SHORT).show()
            }
        }
        return item.itemId == 2131296561
    }
    }
}
