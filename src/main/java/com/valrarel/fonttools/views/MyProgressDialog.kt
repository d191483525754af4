/*
 * Builds and shows a progress dialog on top of MaterialStyledDialog, with a custom view that holds
 * a message and a native ad container. Builder collects the context, whether the dialog can be
 * cancelled, and an optional message. show builds the dialog, applies the message and displays it;
 * createDenyCancel first turns cancelling off.
 */
package com.valrarel.fonttools.views

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.color_picker.DialogActionListener
import com.valrarel.fonttools.R
import com.valrarel.fonttools.ads.NativeAdManager
import com.valrarel.fonttools.databinding.ProgressDialogBinding

class MyProgressDialog(val builder: Builder) {
    val dialog: MaterialStyledDialog
    val binding = ProgressDialogBinding.inflate(LayoutInflater.from(builder.context))
    init {
        // Default text, which show replaces when the builder holds a message.
        binding.message.text = builder.context.getString(R.string.subscribe_banner_description)
        // The NativeAdManager instance is not stored; it is only given the ad container.
        NativeAdManager(binding.adContainer)
        // Cancelability is read from the builder at this point, so it must be set before
        // construction. The positive action goes to DialogActionListener with code 4 and this
        // dialog.
        val dialogBuilder = MaterialStyledDialog.Builder(builder.context)
            .withIconAnimation(false)
            .setIcon(builder.theme)
            .setCancelable(builder.cancelable)
            .setCustomView(binding.root)
            .setPositiveText(R.string.please_wait)
            .onPositive(DialogActionListener(4, this))
        dialog = MaterialStyledDialog(dialogBuilder)
    }
    fun dismiss() = dialog.dismiss()
    fun setMessage(str: CharSequence) {
        binding.message.text = str
    }
    class Builder(val context: Context){
        val theme = R.drawable.theme
        /**
         * True unless createDenyCancel builds the dialog.
         */
        var cancelable = true
        var message: CharSequence? = null
        /**
         * Returns the builder so calls can be chained before show.
         */
        fun setMessageResId(@StringRes resId: Int) = apply {
            message = context.getString(resId)
        }
        /**
         * Shows a dialog that back presses and outside taps do not close.
         */
        fun createDenyCancel(): MyProgressDialog {
            cancelable = false
            return show()
        }
        fun show(): MyProgressDialog {
            val dialog = MyProgressDialog(this)
            // This runs after construction, so it overrides the default text set in init. A null
            // message keeps that default.
            dialog.builder.message?.let { dialog.setMessage(it) }
            dialog.dialog.show()
            return dialog
        }
    }
}
