package com.valrarel.fonttools.ui.remover

import android.content.DialogInterface

/**
 * Every index, including values other than 0 and 1, ends in selectBottomItem, so any dismissal
 * selects the home item again.
 */
class GlyphRemoverDismissListener(val activity:GlyphRemoverActivity,val index:Int):DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (index) {
            0 -> {
                activity.selectBottomItem()
            }
            1 -> {
                activity.selectBottomItem()
            }
            else -> {
                activity.selectBottomItem()
            }
        }
    }
}
