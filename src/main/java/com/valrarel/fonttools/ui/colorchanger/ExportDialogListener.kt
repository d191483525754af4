/*
 * Export callback that takes the destination file: on the activity's lifecycle scope it shows a
 * progress dialog, builds the font through colorChanger, dismisses the dialog, then shows the
 * exported dialog or a toast with the error.
 */
package com.valrarel.fonttools.ui.colorchanger

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.views.MyProgressDialog
import java.io.File
import kotlinx.coroutines.launch

class ExportDialogListener(
    private val activity: ColorChangerActivity,
) : Function1<File, Unit> {
    override operator fun invoke(outputFile: File) {
        activity.lifecycleScope.launch {
            val dialog =
                MyProgressDialog.Builder(activity)
                    .show()
            val result =
                activity.colorChanger.build(outputFile, activity.filteredItems)
            dialog.dismiss()
            result.onSuccess {
                Constants.showExportedDialog(activity, outputFile)
            }
            result.onFailure {
                Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
