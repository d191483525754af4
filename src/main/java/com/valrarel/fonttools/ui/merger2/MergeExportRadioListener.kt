/*
 * When the checked radio button in the export dialog changes, this fills the name, family, version
 * and style fields from the matching font. It replaces whatever the user had typed. The button's
 * tag is compared with item1.fileId, and any other tag selects item2.
 */
package com.valrarel.fonttools.ui.merger2

import android.widget.RadioGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import com.valrarel.fonttools.databinding.DialogMergeExportBinding
import com.valrarel.fonttools.model.MergeResultItem

class MergeExportRadioListener(
    private val item1: MergeResultItem,
    private val item2: MergeResultItem,
    private val mergeBinding: DialogMergeExportBinding
): RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val item = group.findViewById<MaterialRadioButton>(checkedId)
        val selectedItem = if (item.tag == item1.fileId) item1 else item2
        with(mergeBinding) {
            etFontName.setText(selectedItem.fontName)
            etFamilyName.setText(selectedItem.fontFamilyName)
            etFontVersion.setText(selectedItem.fontVersion)
            etFontStyle.setText(selectedItem.fontStyle)
        }
    }
}
