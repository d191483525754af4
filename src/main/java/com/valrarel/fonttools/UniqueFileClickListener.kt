/*
 * Handles the positive button of the overwrite dialog. It tries buildUniqueFile names with index
 * 0, 1, 2 and so on, and gives the first file that does not exist to the listener.
 */
package com.valrarel.fonttools

import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

class UniqueFileClickListener(
    private val listener: (File) -> Unit,
    private val dir: File,
    private val baseName: String,
    private val extension: String
) : DialogInterface.OnClickListener, (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = onClick(dialog, DialogInterface.BUTTON_POSITIVE)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        var uniqueFile: File? = null
        for (i in 0 until Int.MAX_VALUE) {
            uniqueFile = Constants.buildUniqueFile(dir, baseName, extension, i)
            if (!uniqueFile.exists()) {
                break
            }
            // The reset makes null mean that no free name was found once the loop runs out.
            uniqueFile = null
        }
        if (uniqueFile != null) {
            listener(uniqueFile)
        } else {
            throw IllegalStateException("What the...")
        }
    }
}
