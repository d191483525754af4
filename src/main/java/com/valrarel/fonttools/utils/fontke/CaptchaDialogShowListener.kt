/*
 * Gives the positive button of a shown captcha dialog a MergeDialogClickListener in mode 1,
 * passing along the binding, the dialog, the callback and the auth.
 */
package com.valrarel.fonttools.utils.fontke

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.valrarel.fonttools.databinding.CaptchaDialogBinding
import com.valrarel.fonttools.ui.merger2.MergeDialogClickListener

class CaptchaDialogShowListener(
    val builder: AlertDialog,
    val captchaBinding: CaptchaDialogBinding,
    val callback: (String) -> Unit,
    val auth: FontKeAuth
) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        // The button is only available once the dialog has been shown, which is why it is fetched
        // here. Setting its listener directly also stops AlertDialog from closing itself on click.
        builder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            MergeDialogClickListener(
                captchaBinding,
                d,
                callback,
                auth,
                1
            )
        )
    }
}
