/*
 * Holds shared helpers for choosing, presenting and sharing output files, plus small UI utilities.
 * confirmOverwrite and buildUniqueFile work together: the base name gives a target file, and if
 * that file exists the user picks between reusing it and a numbered copy, then the chosen File
 * goes to the caller's listener. showExportedDialog and getFileUri show a saved file and hand it
 * to other apps.
 */
package com.valrarel.fonttools

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import androidx.annotation.AttrRes
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.color_picker.DispatchClickListener
import com.valrarel.fonttools.databinding.AddExportedBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object Constants {
    var appName = "zFont"

    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH)

    /**
     * Any earlier marker is stripped so suffixes never stack: baseName "Roboto_MOD_by_zFontTool",
     * extension "ttf" and index 0 give "Roboto_MOD_by_zFontTool.ttf", and index 2 gives
     * "Roboto_MOD_by_zFontTool (2).ttf".
     */
    fun buildUniqueFile(dir: File, baseName: String, extension: String, index: Int): File {
        val cleanedBaseName = baseName.replace("_MOD_by_zFontTool", "")
        val name = if (index == 0) {
            "${cleanedBaseName}_MOD_by_zFontTool.$extension"
        } else {
            "${cleanedBaseName}_MOD_by_zFontTool ($index).$extension"
        }
        return File(dir, name)
    }

    fun confirmOverwrite(
        context: Context,
        dir: File,
        baseName: String,
        extension: String,
        listener: (File) -> Unit
    ) {
        val file = buildUniqueFile(dir, baseName, extension, 0)
        // A free plain name goes to the listener at once. Otherwise a non-cancelable dialog opens:
        // OK searches for the first free numbered name, and Cancel passes the existing file itself
        // to the listener.
        if (file.exists()) {
            val builder = MaterialStyledDialog.Builder(context)
            builder.setCancelable(false)
            builder.setHeaderColor(R.color.overwrite_dialog_header)
            builder.setDescription(context.getString(R.string.file_exist_rename, baseName))
            builder.setIcon(R.drawable.ic_help_24)
            builder.withDialogAnimation(true)
            builder.setPositiveText(R.string.ok)
            builder.onPositive(UniqueFileClickListener(listener, dir, baseName, extension))
            builder.setNegativeText(R.string.cancel)
            builder.onNegative(ActionClickListener(listener, 0, file))
            builder.show()
        } else {
            listener(file)
        }
    }

    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int {
        val tv = TypedValue()
        context.theme.resolveAttribute(attr, tv, true)
        return tv.data
    }

    /**
     * Divides the screen width by 50 dp and rounds to the nearest whole number, so 411 dp gives
     * 8.22 + 0.5, which is 8 columns. It uses system metrics, so the window size plays no part.
     */
    fun getColumnCount(): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        val itemWidthDp = 50f // Size of each item in dp
        return (screenWidthDp / itemWidthDp + 0.5).toInt()
    }

    fun showExportedDialog(c: Context, file: File) {
        val view = AddExportedBinding.inflate(LayoutInflater.from(c))
        view.path.text = file.path
        view.path.setOnClickListener(DispatchClickListener(1, c, file))
        val builder = MaterialStyledDialog.Builder(c)
        builder.withDialogAnimation(true).setIcon(R.drawable.ic_export_24dp).setCustomView(view.root)
        // Only a regular file gets Open and Share labels and a preview in its own typeface. For a
        // directory the preview is hidden.
        if (file.isFile) {
            view.preview.typeface = Typeface.createFromFile(file)
            builder.setPositiveText(R.string.open).setNegativeText(R.string.share)
        } else {
            view.preview.visibility = View.GONE
        }
        builder.show()
        // Click handlers are set after show(), and the ?.let skips them when builder.dialog is
        // null.
        builder.dialog?.let {
            it.getActionButton(WhichButton.POSITIVE).setOnClickListener {
                val extension = file.extension
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(getFileUri(c, file), mimeType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                c.startActivity(Intent.createChooser(intent, c.getString(R.string.open)))
            }
            it.getActionButton(WhichButton.NEGATIVE).setOnClickListener {
                val extension = file.extension
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                val uri = getFileUri(c, file)
                // Share puts the URI both in a stream extra and in the data, and grants read
                // permission on the intent and on the chooser.
                val intent = ShareCompat.IntentBuilder(c)
                    .setType(mimeType)
                    .addStream(uri).intent
                    .setData(uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                c.startActivity(Intent.createChooser(intent, c.getString(R.string.share))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
        }
    }

    fun getFileUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        } else {
            file.toUri()
        }
    }

}
