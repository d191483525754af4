package com.valrarel.fonttools

import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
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
 * MutableList<String> and FontConverterActivity, 2 expects GlyphRemoverActivity and CharItem, and any
 * other value expects Uri and MigrateOldData. A mismatched pair throws ClassCastException on
 * click.
 */
class ActionClickListener(
    private val listener: Any?, 
    private val action: Int, 
    private val file: Any?
) : DialogInterface.OnClickListener, (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = onClick(dialog, DialogInterface.BUTTON_POSITIVE)
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(action) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val lambda = listener as (File) -> Unit
                lambda(file as File)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val convertState = listener as MutableList<String>
                val instance = file as FontConverterActivity
                // Appends, so entries already in convertState stay ahead of the adapter's types.
                convertState.addAll(instance.adapter.currentList.map { it.type })
                instance.convert(convertState)
            }
            2 -> {
                val activity = listener as GlyphRemoverActivity
                val item = file as CharItem
                // The same trash path as a multi-selection: badge, list, toast and tab counts.
                activity.moveToTrash(listOf(item))
            }
            else -> {
                val uri = listener as Uri
                val migrate = file as MigrateOldData
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
                migrate.activityLauncher.launch(intent)
            }
        }
    }
}
