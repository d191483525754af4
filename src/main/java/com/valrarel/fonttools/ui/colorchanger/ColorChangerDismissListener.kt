package com.valrarel.fonttools.ui.colorchanger

import android.content.DialogInterface

class ColorChangerDismissListener(
    private val activity: ColorChangerActivity,
    private val mode: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(activity){
            // Every mode, including unknown ones, calls selectBottomItem, so the mode value
            // changes nothing.
            when (mode) {
                0 -> selectBottomItem()
                1 -> selectBottomItem()
                2 -> selectBottomItem()
                else -> selectBottomItem()
            }
        }
    }
}
