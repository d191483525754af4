package com.valrarel.fonttools

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.ui.converter.FontConverterActivity
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.utils.MigrateOldData
import java.io.File

/**
 * action decides how listener and file are cast. 0 expects (File) -> Unit and File, 1 expects
 * MutableList<Int> and FontConverterActivity, 2 expects GlyphRemoverActivity and CharItem, and any
 * other value expects Uri and MigrateOldData. A mismatched pair throws ClassCastException on
 * click.
 */
class ActionClickListener(
    private val listener: Any?, 
    private val action: Int, 
    private val file: Any?
) : DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(action) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val lambda = listener as (File) -> Unit
                lambda(file as File)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val convertState = listener as MutableList<Int>
                val instance = file as FontConverterActivity
                // Appends, so entries already in convertState stay ahead of the adapter's types.
                convertState.addAll(instance.adapter.currentList.map { it.type })
                instance.startConversion(convertState)
            }
            2 -> {
                val activity = listener as GlyphRemoverActivity
                val item = file as CharItem
                // Works on a copy because the adapter's current list is read-only. submitList then
                // diffs the old list against the new one.
                val currentList = ArrayList(activity.itemsAdapter.currentList).apply { 
                    remove(item) 
                }
                val trashManager = activity.trashManager
                // The item is stored in the trash and saved before it leaves the visible list.
                trashManager.items.add(item)
                trashManager.save()
                activity.getCharAdapter().submitList(currentList)
                activity.updateLanguageCounts()
            }
            else -> {
                val uri = listener as Uri
                val migrate = file as MigrateOldData
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
                migrate.safResult.launch(intent)
            }
        }
    }
}
