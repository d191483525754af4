/*
 * Performs a dialog's confirm action, choosing the work by kind and casting target to the type
 * that branch needs, so one class serves several dialogs. Used as a MaterialDialog lambda, it
 * calls onClick with BUTTON_POSITIVE, and the which argument is never read. Kind 0 reports the
 * picker's current color as two hex strings, 1 collects glyphs for removal, 2 restores everything
 * in the trash, 3 exports the font, and any other kind closes the activity behind a progress
 * dialog.
 */
package com.valrarel.color_picker

import android.app.Activity
import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog

import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.compat.BulkRemove
import com.valrarel.fonttools.compat.TrashManager
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.views.MyProgressDialog

class DialogActionListener(
  private val kind: Int,
  private val target: Any?,
) : DialogInterface.OnClickListener, (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) = onClick(dialog, DialogInterface.BUTTON_POSITIVE)
  override fun onClick(dialog: DialogInterface, which: Int) {
    when (kind) {
      0 -> { // ZColorPicker: apply color
        val picker = target as ZColorPicker
        // A null current color ends the handler without calling the listener.
        val color = picker.viewModel.colorLiveData.value ?: return
        // ARGB hex reordered to RGBA
        val argb = Integer.toHexString(color).padStart(8, '0')
        // Example: 0x80FF0000 gives "80ff0000", which is sent as "ff000080". padStart keeps the
        // width at eight when alpha is below 0x10, so 0x0A112233 becomes "0a112233" rather than
        // "a112233".
        picker.colorListener?.onColorSelected(
          ZColorPicker.toHex(color),
          argb.substring(2) + argb.substring(0, 2)
        )
      }
      1 -> { // BulkRemove: pass the selected items to the remove listener
        val remove = target as BulkRemove
        val select = mutableListOf<CharItem>()
        val items = remove.items
        // Items come from checked patterns, checked blocks and typed characters; an item matching
        // several sources is passed on once.
        val regex = (remove.binding.rvCommonBulkRemove.adapter as BulkRemoveAdapter)
          .currentList.filter { it.checked }.flatMap { item ->
            items.filter { Regex(item.value!!).containsMatchIn(it.code) }
          }
        select.addAll(regex)
        // A checked block entry selects every item whose block equals that entry's key.
        val block = (remove.binding.rvAppliedPatterns.adapter as BulkRemoveAdapter)
          .currentList.filter { it.checked }.flatMap { item ->
            items.filter { it.block == item.key }
          }
        select.addAll(block)
        select.addAll(remove.filterItems(remove.binding.edBulkRemove.text.toString()))
        // distinct keeps the first occurrence, so regex matches come first, then block matches,
        // then typed characters.
        remove.removeListener?.onRemove(select.distinct())
      }
      2 -> { // TrashManager: restore all
        val manager = target as TrashManager
        manager.restoreListener?.onRestoreAll()
      }
      3 -> { // GlyphRemoverActivity
        GlyphRemoverActivity.exportFont(target as GlyphRemoverActivity)
      }
      else -> { // MyProgressDialog: finish activity
        // The cast throws unless the builder's context is an Activity.
        val progress = target as MyProgressDialog
        (progress.builder.context as Activity).finish()
      }
    }
  }
}
