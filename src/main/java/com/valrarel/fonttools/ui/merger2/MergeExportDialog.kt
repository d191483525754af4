/*
 * Shows a cancelable dialog for two merge results. Each result's file id is stored as the tag on
 * its f and s views, a radio listener on fGroup reacts to the choice, and the merge button gets
 * its own click listener.
 */
package com.valrarel.fonttools.ui.merger2

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.R
import com.valrarel.fonttools.databinding.DialogMergeExportBinding
import com.valrarel.fonttools.model.MergeResultItem

class MergeExportDialog(private val act: FontMerger2Activity) : (MergeResultItem, MergeResultItem) -> Unit {
    override fun invoke(item1: MergeResultItem, item2: MergeResultItem) {
        val binding = DialogMergeExportBinding.inflate(act.layoutInflater)
        binding.f1.tag = item1.fileId
        binding.s1.tag = item1.fileId
        binding.f2.tag = item2.fileId
        binding.s2.tag = item2.fileId

        binding.fGroup.setOnCheckedChangeListener(MergeExportRadioListener(item1,item2,binding))
        // The listener is attached before f1 is checked, so this default selection also passes
        // through it.
        binding.f1.isChecked = true

        binding.btnMerge.setOnClickListener(MergeDialogClickListener(binding,item1,item2,act,0))

        MaterialStyledDialog.Builder(act).apply {
            setIcon(R.drawable.tools)
            setCustomView(binding.root)
            // The dialog has no buttons, so back presses and outside taps close it.
            setCancelable(true)
        }.show()
    }
}
