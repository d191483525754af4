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
        // Default text; show() replaces it only when Builder.message is non-null.
        binding.message.text = builder.context.getString(R.string.subscribe_banner_description)
        NativeAdManager(binding.adContainer)
        val dialogBuilder = MaterialStyledDialog.Builder(builder.context)
            .a(false)
            .f(builder.theme)
            .k(builder.cancelable)
            .setCustomView(binding.root)
            .h(R.string.please_wait)
        dialogBuilder.w = DialogActionListener(4, this)
        dialog = MaterialStyledDialog(dialogBuilder)
    }
    fun dismiss() = dialog.dismiss()
    fun setMessage(str: CharSequence) {
        binding.message.text = str
    }
    class Builder(val context: Context){
        val theme = R.drawable.theme
        /**
         * Fixed, so every dialog built here can be cancelled.
         */
        val cancelable = true
        var message: CharSequence? = null
        fun setMessageResId(@StringRes resId: Int){
            message = context.getString(resId)
        }
        /**
         * Each call builds and shows a new dialog, so callers must keep the result to dismiss or
         * update it.
         */
        fun show(): MyProgressDialog {
            val dialog = MyProgressDialog(this)
            // A null message keeps the default text set in init.
            dialog.builder.message?.let { dialog.setMessage(it) }
            dialog.dialog.show()
            return dialog
        }
    }
}
