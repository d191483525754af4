/*
 * Converts an OTF font to TTF by calling convert in the Python module otf2ttf. The work starts in
 * the callback passed to Constants.confirmOverwrite, which supplies the ttf target. The call runs
 * on the IO dispatcher behind a progress dialog, then shows the exported dialog, an error toast or
 * the exception message.
 */
package com.valrarel.fonttools.utils

import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope

import com.chaquo.python.Python
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.MainActivity
import com.valrarel.fonttools.R
import com.valrarel.fonttools.views.MyProgressDialog

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OTF2TTF(val context: MainActivity) {
    fun convert(
        scope: LifecycleCoroutineScope,
        otf: File,
        output: File,
        fileName: String
    ) = Constants.confirmOverwrite(context, output, fileName, "ttf") { ttf ->
        scope.launch {
            val progress = MyProgressDialog.Builder(context).show()
            val result = withContext(Dispatchers.IO) {
                // runCatching turns any exception from the Python call into a failure result
                // rather than ending the coroutine.
                runCatching {
                    Python.getInstance().getModule("otf2ttf")
                        .callAttr("convert", otf.path, ttf.path)
                    // Success requires the output file to exist afterwards; otherwise the result
                    // is false and the err_msg toast appears.
                    ttf.exists()
                }
            }
            progress.dismiss()
            result.fold(onSuccess = {
                when {
                    it -> Constants.showExportedDialog(context, ttf)
                    else -> Toast.makeText(context, R.string.err_msg, Toast.LENGTH_SHORT).show()
                }
            }, onFailure = {
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            })
        }
    }
}
