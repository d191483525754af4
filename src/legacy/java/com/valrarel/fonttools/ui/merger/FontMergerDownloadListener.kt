/*
 * Downloads a merged font from the URL given at construction into the merger directory, named
 * after the File passed to invoke; only that file's name is used. Progress shows in the activity's
 * shared progress dialog. When the download completes, the dialog closes and the result goes to
 * Constants.handleDownloadedFile with haptic feedback.
 */
package com.valrarel.fonttools.ui.merger

import androidx.lifecycle.lifecycleScope
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.performFeedback
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import zlc.season.downloadx.State
import zlc.season.downloadx.download
import java.io.File

class FontMergerDownloadListener(private val activity: FontMergerActivity, private val url: String) : (File) -> Unit {
    override fun invoke(file: File) {
        activity.apply {
            val scope = lifecycleScope
            val fileName = file.name
            val savePath = PathConstants.mergerDir(this).path
            // The task runs in the activity's lifecycleScope, so it is tied to the activity's
            // lifetime.
            val task = scope.download(url, fileName, savePath)

            // The dialog may already be open from page loading, so it is shown only if it is not
            // showing.
            if (!progressDialog.dialog.isShowing) {
                progressDialog.show()
            }

            task.i()
                .onStart {
                    progressDialog.setMessage(getString(R.string.preparing))
                }
                .onEach {
                    progressDialog.setMessage(getString(R.string.merging, it.percentStr()))
                    // The dialog closes either when the task state is Succeed or when the progress
                    // value reaches 100 or more.
                    if (task.h().g is State.Succeed || it.a().toInt() >= 100) {
                        progressDialog.dismiss()
                        Constants.handleDownloadedFile(this, task.f()!!)
                        performFeedback(this)
                    }
                }.launchIn(lifecycleScope)
            task.j()
        }
    }
}
