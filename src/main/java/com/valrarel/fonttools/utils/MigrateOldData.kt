/*
 * Moves font files from an old Output folder into the app's base directory. An activity or the
 * settings fragment supplies the context, coroutine scope and a registered folder-picker launcher.
 * showMigratePrompt offers a dialog whose positive button opens the system tree picker at the old
 * folder. onFolderPicked takes a picker result, copies each file on the IO dispatcher and deletes
 * the sources it copied.
 */
package com.valrarel.fonttools.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.ui.settings.SettingsActivity
import com.valrarel.fonttools.views.MyProgressDialog

import io.noties.markwon.Markwon

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The no-argument constructor leaves context, scope and activityLauncher unset; only the two
 * secondary constructors assign them, and reading them earlier throws
 * UninitializedPropertyAccessException.
 */
class MigrateOldData() {
    private val outputDirName = "Output"

    /**
     * Evaluated once at construction; below Android 11 (API 30) it is false without touching the
     * file system, so showMigratePrompt returns at once.
     */
    val outputExists = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        File(PathConstants.downloadsDir, outputDirName).exists()
    } else false

    private lateinit var context: Context
    private lateinit var scope: LifecycleCoroutineScope
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private val storageManager by lazy {
        context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
    }

    /**
     * registerForActivityResult must run before the owner reaches STARTED, so this object has to
     * be built while the activity or fragment is being set up.
     */
    constructor(activity: AppCompatActivity) : this() {
        context = activity
        scope = activity.lifecycleScope
        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MigrateResultCallback(this, 0)
        )
    }

    constructor(fragment: SettingsActivity.SettingsFragment) : this() {
        context = fragment.requireActivity()
        scope = fragment.lifecycleScope
        activityLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MigrateResultCallback(this, 1)
        )
    }

    /**
     * Nothing is shown unless both the old Output folder in downloads and Download/zFontTool on
     * the primary volume exist.
     */
    fun showMigratePrompt() {
        if (!outputExists) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return

        val primaryStorageVolume = storageManager.primaryStorageVolume
        val documentsTreeIntent = primaryStorageVolume.createOpenDocumentTreeIntent()

        // For an initial URI ending in /root/primary, the rewrite below gives
        // .../document/primary%3ADownload%2FzFontTool; if the extra is missing the prompt ends
        // silently.
        val initialUri = documentsTreeIntent.getParcelableExtraCompat<Uri>(
            DocumentsContract.EXTRA_INITIAL_URI
        ) ?: return
        // The old folder is Download/zFontTool, the same one outputExists looks in.
        val oldDirPath = Environment.DIRECTORY_DOWNLOADS + "/zFontTool"
        val externalDirFile = File(primaryStorageVolume.directory, oldDirPath)
        if (!externalDirFile.exists()) return
        // Document URI of the old folder, derived from the volume's tree root URI
        val uri = Uri.parse(
            initialUri.toString().replace("/root/", "/document/") +
                    "%3A" +
                    oldDirPath.replace("/", "%2F")
        )

        val builder = MaterialStyledDialog.Builder(context)
        builder.setCancelable(true)
        builder.setIcon(R.drawable.ic_migrate)
        // Markwon renders the string as markdown, with the downloads path and the base directory
        // path filled into its two placeholders.
        builder.setDescription(Markwon.create(context).toMarkdown(
            context.getString(
                R.string.migrate_desc,
                PathConstants.downloadsDir,
                PathConstants.getBaseDir(context)
            )
        ))
        builder.setPositiveText(R.string.migrate_to_new_format)
        // The picker only starts at the old folder; the user may choose any folder, and
        // onFolderPicked just needs a child named Output in it.
        builder.onPositive {
            activityLauncher.launch(
                Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            )
        }
        builder.setNegativeText(R.string.action_cancel)
        builder.show()
    }

    private inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(name: String) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getParcelableExtra(name, T::class.java)
        else
            @Suppress("DEPRECATION") getParcelableExtra(name) as? T

    /**
     * A cancelled picker, any other result code and a result without a URI are ignored.
     */
    fun onFolderPicked(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val uri = result.data?.data ?: return
        val pickedFolder = DocumentFile.fromTreeUri(context, uri)!!
        val outputFolder = pickedFolder.findFile(outputDirName) ?: run {
            Toast.makeText(context, "There is no Output folder!", Toast.LENGTH_SHORT).show()
            return
        }
        // The progress dialog is shown and dismissed on the lifecycle scope's main thread, while
        // the copy runs on the IO dispatcher.
        scope.launch {
            val progress = MyProgressDialog.Builder(context).show()
            val contentResolver = context.contentResolver
            withContext(Dispatchers.IO) {
                migrateFiles(outputFolder, pickedFolder, contentResolver)
            }
            progress.dismiss()
        }
    }

    /**
     * Only direct children of Output are handled: subfolders and unnamed entries are skipped and
     * stay where they are.
     */
    private fun migrateFiles(
        outputFolder: DocumentFile,
        pickedFolder: DocumentFile,
        contentResolver: ContentResolver
    ) {
        for (document in outputFolder.listFiles()) {
            val name = document.name ?: continue
            if (!document.isFile) continue
            // Each file keeps its name, so a.ttf lands at baseDir/a.ttf, and outputStream
            // truncates any file already there.
            val item = MigrateItem(name, File(PathConstants.getBaseDir(context), name))
            item.target.parentFile?.mkdirs()
            val copied = contentResolver.openInputStream(document.uri)?.use { input ->
                item.target.outputStream().use { input.copyTo(it) }
                true
            } ?: false
            // A source is deleted only when its stream opened and the copy finished; a null stream
            // leaves it in place.
            if (copied) document.delete()
        }
        // Output goes first so that, once removed, the picked folder can be found empty and
        // removed too.
        deleteIfEmpty(outputFolder)
        deleteIfEmpty(pickedFolder)
    }

    data class MigrateItem(val name: String, val target: File)

    companion object {
        /**
         * A null folder or one that still has children is left alone.
         */
        private fun deleteIfEmpty(pickedFolder: DocumentFile?) {
            if (pickedFolder?.listFiles()?.isEmpty() == true) pickedFolder.delete()
        }
    }
}
