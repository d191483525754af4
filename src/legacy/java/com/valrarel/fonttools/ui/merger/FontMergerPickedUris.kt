/*
 * Checks fonts picked for upload before they are passed to the page's file input. On the IO
 * dispatcher, each uri in turn is checked against mergeMap for a duplicate file name. It is then
 * copied into the cache and tested with the Python module bitmap_font's nobitmapfont function. The
 * first failing check stops the loop; its message is shown as a toast and the chrome client
 * receives -1 with null uris, while success passes the original request code and uris.
 */
package com.valrarel.fonttools.ui.merger

import android.net.Uri
import android.widget.Toast
import com.chaquo.python.Python
import com.valrarel.fonttools.R
import com.valrarel.fonttools.copyFrom
import com.valrarel.fonttools.performFeedback
import com.nononsenseapps.filepicker.MyFilePickerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun FontMergerActivity.processPickedUris(requestCode: Int, uris: Array<Uri>) {

    progressDialog.setMessage(getString(R.string.processing))
    progressDialog.show()

    val result = withContext(Dispatchers.IO) {
        try {
            val module = Python.getInstance().getModule("bitmap_font")

            for (uri in uris) {
                val fileInfo = MyFilePickerUtils.a(this@processPickedUris, uri)

                // Any card already holding a file with this name makes the whole batch fail.
                if (mergeMap.values.any { it.fileName == fileInfo.a }) {
                    throw Exception(getString(R.string.name_same, fileInfo.a))
                }

                // copy into the cache so the bitmap font check can read it
                val file = File(cacheDir, fileInfo.a)
                // The picked name may contain path segments. Its canonical path must stay inside
                // cacheDir; for example, "../x.ttf" resolves outside the cache and is refused.
                if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                    throw Exception(getString(R.string.not_support_warning, fileInfo.a))
                }
                val stream = contentResolver.openInputStream(uri)
                if (stream != null) file.copyFrom(stream)
                // Files of 0 or 1 byte skip the bitmap test. A larger file is refused when
                // nobitmapfont returns false.
                if (file.exists() && file.length() > 1 && !module.callAttrThrows("nobitmapfont", file.path).toBoolean()) {
                    throw Exception(getString(R.string.not_support_warning, fileInfo.a))
                }
                // The cache copy is deleted only after the file passes the checks.
                file.delete()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    progressDialog.dismiss()

    if (result.isFailure) {
        Toast.makeText(this, result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
        performFeedback(this)
        chromeClient.onFileResult(-1, null)
    } else {
        chromeClient.onFileResult(requestCode, uris)
    }
}
