/*
 * One click handler serves two dialogs, chosen by kind. The untyped first, second and third
 * arguments are cast to match that kind, and a mismatch throws ClassCastException. Kind 0 handles
 * the merge export dialog. It checks the name fields, picks the base font from the checked radio
 * button and starts mergeFonts. Any other kind handles the captcha dialog and passes a
 * four-character code on to a callback.
 */
package com.valrarel.fonttools.ui.merger2

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.radiobutton.MaterialRadioButton
import com.valrarel.fonttools.R
import com.valrarel.fonttools.databinding.CaptchaDialogBinding
import com.valrarel.fonttools.databinding.DialogMergeExportBinding
import com.valrarel.fonttools.model.MergeResultItem
import com.valrarel.fonttools.utils.fontke.FontKeAuth
import com.valrarel.fonttools.utils.fontke.FontKeMerger

class MergeDialogClickListener(
    private val binding: ViewBinding,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val kind: Int
): View.OnClickListener {

    override fun onClick(view: View) {

        // Kind 0 expects two MergeResultItem values and the FontMerger2Activity. Other kinds
        // expect the DialogInterface, a (String) -> Unit callback and a FontKeAuth.
        when (kind) {
            0 -> {
                val mergeBinding = binding as DialogMergeExportBinding
                val item1 = first as MergeResultItem
                val item2 = second as MergeResultItem
                val activity = third as FontMerger2Activity

                val tiet1 = mergeBinding.etFontName
                val tiet2 = mergeBinding.etFamilyName

                // Only ASCII letters, digits, hyphens and spaces are allowed. "My Font-2" passes,
                // while "Font_2" or "Fönt" fails.
                val pattern = "^[a-zA-Z\\-\\d ]+$".toRegex()

                listOf(tiet1, tiet2).forEach {
                    val text = it.text.toString()

                    val isValid = when {
                        text.isEmpty() -> {
                            it.error = activity.getString(R.string.cannot_be_empty)
                            false
                        }
                        !text.matches(pattern) -> {
                            it.error = activity.getString(R.string.only_letters_digits)
                            false
                        }
                        else -> true
                    }

                    // This return leaves onClick itself. When the font name is invalid, the family
                    // name is not checked and gets no error until the name passes.
                    if (!isValid) return
                }

                val name1 = tiet1.text.toString()
                val name2 = tiet2.text.toString()
                // Version and style are not validated and may be sent as empty strings.
                val version = mergeBinding.etFontVersion.text.toString()
                val style = mergeBinding.etFontStyle.text.toString()

                // The checked button's tag is compared with item1.fileId. Any other tag picks
                // item2.
                val finalMergeItem = if (mergeBinding.fGroup.let { group ->
                        group.findViewById<MaterialRadioButton>(group.checkedRadioButtonId)
                    }.tag == item1.fileId) item1 else item2

                // The chosen font always goes first as item1, and the other font goes second.
                FontKeMerger(activity, activity.lifecycleScope).mergeFonts(
                    item1 = finalMergeItem,
                    item2 = if (finalMergeItem == item1) item2 else item1,
                    newFontName = name1,
                    newFamilyName = name2,
                    newFontVersion = version,
                    newFontStyle = style,
                )
            }
            else -> {
                val captchaBinding = binding as CaptchaDialogBinding
                val dialogInterface = first as DialogInterface
                // Generic types are erased, so this cast only checks that the value is a function,
                // not its parameter type.
                val onCaptchaResolved = second as (String) -> Unit
                val auth = third as FontKeAuth

                val tiet = captchaBinding.code
                val text = tiet.text.toString()

                // Any four characters pass. "ab12" is accepted, "abc" gets captcha_invalid and an
                // empty field gets enter_captcha.
                if (text.length == 4) {
                    // The dialog is dismissed before the callback runs.
                    dialogInterface.dismiss()
                    onCaptchaResolved(text)
                } else tiet.error = auth.context.getString(
                    if (text.isEmpty()) R.string.enter_captcha
                    else R.string.captcha_invalid
                )
            }
        }
    }
}
