/*
 * Runs a Python module loaded through Chaquopy to turn an input into a working file and back, with
 * each call on the IO dispatcher. unpack must run before repack, because it sets the shared ttx
 * path that repack reads. Errors from either call are printed and returned as a failed Result
 * instead of thrown. Companion helpers delete a project behind a progress dialog, check file
 * extensions and find a project's font file.
 */
package com.valrarel.fonttools.utils

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import com.chaquo.python.PyObject
import com.chaquo.python.Python
import com.valrarel.fonttools.R
import com.valrarel.fonttools.ui.emoji.EmojiActivity
import com.valrarel.fonttools.views.MyProgressDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiTool(context: EmojiActivity) {
    val module: PyObject = Python.getInstance().getModule("emoji")
    /**
     * Only unpack sets this; if repack runs first, reading it throws, and the catch turns that
     * into a failed Result.
     */
    lateinit var ttx: File

    suspend fun unpack(fileZmojiOrTtx: File, output: File): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext try {
            // Names ending in "zmoji" or "ttx" are used as they are, while any other input is
            // unpacked into base.zmoji inside output.
            if (!isSupportedFile(fileZmojiOrTtx)) {
                ttx = File(output, "base.zmoji")
                module.callAttrThrows(
                    "unpack",
                    fileZmojiOrTtx.path,
                    ttx.path
                )
            } else {
                ttx = fileZmojiOrTtx
            }
            Result.success(Unit)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    suspend fun repack(output: File): Result<File> = withContext(Dispatchers.IO) {
        return@withContext try {
            module.callAttrThrows(
                "repack",
                ttx.path,
                output.path
            )
            Result.success(output)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    companion object {
        fun deleteProject(scope: LifecycleCoroutineScope, activity: Activity, input: File, then: (() -> Unit)?) {
            scope.launch {
                val dialog = MyProgressDialog.Builder(activity).setMessageResId(R.string.deleting_your_project).show()
                // The dialog is dismissed whether or not deletion worked, but the toast, finish
                // and then callback happen only on success.
                if (withContext(Dispatchers.IO) { input.deleteRecursively() }) {
                    Toast.makeText(activity, R.string.successfully_deleted_your_project, Toast.LENGTH_SHORT).show()
                    if (activity is EmojiActivity) {
                        activity.finish()
                    }
                    then?.invoke()
                }
                dialog.dismiss()
            }
        }

        fun isSupportedFile(inputFile: File) =
            (inputFile.name.endsWith("zmoji", ignoreCase = true)
                    or inputFile.name.endsWith("ttx", ignoreCase = true))

        /**
         * Returns the first file FontFileFilter(1) accepts, but only when projDir/bitmaps holds a
         * directory whose name starts with "strike"; otherwise null.
         */
        fun getFontFile(projDir: File): File? {
            return (projDir.listFiles(FontFileFilter(1))?.getOrNull(0)
                ?.takeIf {
                    File(projDir, "bitmaps").listFiles()
                        ?.any { it.isDirectory and it.name.startsWith("strike") } ?: false
                })
        }
    }
}
