package com.valrarel.fonttools.ui.remover

import android.content.DialogInterface

/**
 * Every index, including values other than 0 and 1, ends in refreshItems, so any dismissal reloads
 * the list.
 */
class GlyphRemoverDismissListener(val activity:GlyphRemoverActivity,val index:Int):DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (index) {
            0 -> {
                activity.refreshItems()
            }
            1 -> {
                activity.refreshItems()
            }
            else -> {
                activity.refreshItems()
            }
        }
    }
}
