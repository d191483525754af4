package com.valrarel.fonttools.ui.colorchanger

import android.content.DialogInterface

class ColorChangerDismissListener(
    private val activity: ColorChangerActivity,
    private val mode: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(activity){
            // Every mode, including unknown ones, calls selectDefaultTab, so the mode value
            // changes nothing.
            when (mode) {
                0 -> selectDefaultTab()
                1 -> selectDefaultTab()
                2 -> selectDefaultTab()
                else -> selectDefaultTab()
            }
        }
    }
}
