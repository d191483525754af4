/*
 * Routes clicks for several adapters and screens through one listener. It picks the branch by kind
 * and casts target and extra to the types that branch expects, so a mismatched pair throws
 * ClassCastException. Most branches read bindingAdapterPosition at click time, so the position
 * matches the adapter's current data rather than the data at bind time. Item branches pass the
 * position or the item to a callback held by the adapter or item. Kind 1 instead copies a file
 * path to the clipboard, and kind 6 opens an image editor chooser.
 */
package com.valrarel.color_picker

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.adapter.MainButtonAdapter
import com.valrarel.fonttools.adapter.glyphremover.blocks.LanguageBlockAdapter
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.adapter.glyphremover.trash.TrashAdapter
import com.valrarel.fonttools.ui.emoji.EmojiAdapter
import com.valrarel.fonttools.ui.emoji.EmojiProjectAdapter
import com.valrarel.fonttools.ui.merger2.AdapterMergeItem

import java.io.File

class DispatchClickListener(
  private val kind: Int,
  private val target: Any?,
  private val extra: Any?,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> { // PaletteAdapter: item click
        val adapter = target as PaletteAdapter
        val holder = extra as PaletteAdapter.MyViewHolder
        // A safe call on a null onItemClick skips both the call and the colors lookup.
        adapter.onItemClick?.invoke(adapter.colors[holder.bindingAdapterPosition])
      }
      1 -> { // copy file path to clipboard
        val context = target as Context
        val file = extra as File
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is empty, so only the path text is copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("", file.path))
        // Only up to API 32 (S_V2) is the toast shown, because newer Android versions display
        // their own confirmation when something is copied to the clipboard.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
          Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
        }
      }
      2 -> { // MainButtonAdapter: item click
        val adapter = target as MainButtonAdapter
        val holder = extra as MainButtonAdapter.MyViewHolder
        adapter.itemClickListener?.invoke(holder.bindingAdapterPosition)
      }
      3 -> { // LanguageBlockAdapter: selection
        val adapter = target as LanguageBlockAdapter
        val holder = extra as LanguageBlockAdapter.MyViewHolder
        // A previous selection is redrawn before selectedPosition is overwritten; NO_POSITION
        // means nothing was selected yet.
        if (adapter.selectedPosition != RecyclerView.NO_POSITION) {
          adapter.notifyItemChanged(adapter.selectedPosition)
        }
        adapter.selectedPosition = holder.bindingAdapterPosition
        // Both the old row and the new row rebind, so each one redraws against the updated
        // selectedPosition.
        adapter.notifyItemChanged(adapter.selectedPosition)
        adapter.onSelectListener?.onSelect(adapter.currentList[adapter.selectedPosition])
      }
      4 -> { // BulkRemoveAdapter: toggle checked
        val holder = target as BulkRemoveAdapter.MyViewHolder
        val adapter = extra as BulkRemoveAdapter
        val pos = holder.bindingAdapterPosition
        // The checked flag is flipped in place on the list element, so notifyItemChanged is needed
        // to redraw the row. In this branch target is the holder and extra is the adapter, the
        // reverse of the other branches.
        adapter.currentList[pos].checked = !adapter.currentList[pos].checked
        adapter.notifyItemChanged(pos)
      }
      5 -> { // TrashAdapter: restore item
        val adapter = target as TrashAdapter
        val holder = extra as TrashAdapter.MyViewHolder
        // The !! makes a missing onRestore listener throw NullPointerException.
        adapter.onRestore!!.onRestoreItem(holder.bindingAdapterPosition)
      }
      6 -> { // EmojiAdapter: edit image
        val adapter = target as EmojiAdapter
        val holder = extra as EmojiAdapter.MyViewHolder
        val context = view.context
        val item = adapter.getItem(holder.bindingAdapterPosition)
        val intent = Intent(Intent.ACTION_EDIT)
        intent.setDataAndType(Constants.getFileUri(context, item.file), "image/*")
        // The read and write grants let the chosen editor open the Uri from getFileUri. NEW_TASK
        // allows the start when view.context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        context.startActivity(Intent.createChooser(intent, null))
      }
      7 -> { // EmojiProjectAdapter: onItemClick(file, -1)
        val adapter = target as EmojiProjectAdapter
        val file = extra as File
        // Only the file from extra identifies the item, and no holder position is read.
        adapter.onItemClick?.invoke(file, -1)
      }
      else -> { // AdapterMergeItem: item click
        val item = target as AdapterMergeItem
        val holder = extra as AdapterMergeItem.MyViewHolder
        // Any kind outside 0 to 7 lands here.
        item.callback?.invoke(holder.bindingAdapterPosition)
      }
    }
  }
}
