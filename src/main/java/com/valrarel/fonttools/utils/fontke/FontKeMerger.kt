/*
 * Uploads two font files to a remote merge tool, asks it to merge them, and downloads the merged
 * font. uploadFonts gets a cookie from FontKeAuth and uploads the files one after the other
 * through uploadFontFile and uploadFontBytes on the IO dispatcher. It parses each reply into a
 * MergeResultItem and passes both to the callback only if each has a fileId. mergeFonts takes such
 * items, posts their ids and the new name fields, reads a JSON status, and on success downloads
 * the file into the font merger directory after an overwrite confirmation. Progress is shown in a
 * dialog, and failures appear as toasts or an error dialog.
 */
package com.valrarel.fonttools.utils.fontke

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.HTTPConstants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.getMimeType
import com.valrarel.fonttools.model.MergeResultItem
import com.valrarel.fonttools.views.MyProgressDialog
import com.valrarel.fonttools.vibrate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import zlc.season.downloadx.State
import zlc.season.downloadx.download

/**
 * context is used for the dialogs and toasts. scope launches every coroutine here, so the work
 * runs only as long as that scope lives.
 */
class FontKeMerger(val context: Context, val scope: LifecycleCoroutineScope) {
    /**
     * Built once at construction. Uploads and the merge post to this same URL; only the merge
     * request sends the form field merge=1.
     */
    private val mergeUrl = HTTPConstants.getBaseUrl(context) + "/tool/mergefonts/"

    /**
     * Blocking call, so it must run off the main thread; uploadFontFile wraps it in
     * Dispatchers.IO. The HTTP status is not checked, so the body text is returned as is and
     * judged later when it is parsed.
     */
    private fun uploadFontBytes(
        fontKeCookie: String,
        fontBytes: ByteArray,
        fileName: String,
        mimeType: String
    ): String {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, fontBytes.toRequestBody(mimeType.toMediaType()))
            .build()

        val request = Request.Builder().url(mergeUrl).header("User-Agent", Constants.appName)
            .header("Cookie", fontKeCookie).post(requestBody).build()

        // A new OkHttpClient is built for each call. A null body makes the !! throw, and
        // uploadFontFile catches that as a failure.
        return FirebasePerfOkHttpClient.execute(OkHttpClient().newCall(request)).body!!.string()
    }

    /**
     * Turns any exception from reading the file or from the network into Result.failure, so
     * uploadFonts can branch without try/catch.
     */
    private suspend fun uploadFontFile(
        fontKeCookie: String,
        file: File
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // The whole font is read into memory before it is sent as one multipart part.
            val bytes = file.readBytes()
            Result.success(
                uploadFontBytes(
                    fontKeCookie = fontKeCookie,
                    fontBytes = bytes,
                    fileName = file.name,
                    mimeType = file.getMimeType()
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The second upload starts only after the first succeeds, and both use the same cookie from
     * one getKey call. The callback runs only when both replies carry a fileId.
     */
    fun uploadFonts(
        file1: File,
        file2: File,
        callback: (MergeResultItem, MergeResultItem) -> Unit
    ) = FontKeAuth(context, scope).getKey({ fontKeCookie ->
        scope.launch {
            // One dialog is shared by both uploads. Its message changes to the name of the file
            // being sent.
            val dialog = MyProgressDialog.Builder(context).show()

            // Upload font 1
            dialog.setMessage("\uD83D\uDCE4 ${file1.name}")
            val upload1 = uploadFontFile(fontKeCookie = fontKeCookie, file = file1)
            // The dialog is dismissed before the toast. If the exception has no message,
            // toString() turns the null into the text "null".
            if (upload1.isFailure) {
                dialog.dismiss()
                Toast.makeText(
                    context,
                    upload1.exceptionOrNull()?.message.toString(),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }

            // Upload font 2
            dialog.setMessage("\uD83D\uDCE4 ${file2.name}")
            val upload2 = uploadFontFile(fontKeCookie = fontKeCookie, file = file2)
            if (upload2.isFailure) {
                dialog.dismiss()
                Toast.makeText(
                    context,
                    upload2.exceptionOrNull()?.message.toString(),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            // getOrThrow cannot throw here, because both failure branches above have already
            // returned. An answer that is not an item's JSON (an error page, an empty body) counts
            // as one without a fileId. The local file is attached so later steps can use its name.
            val result1 = (runCatching { Gson().fromJson(upload1.getOrThrow(), MergeResultItem::class.java) }.getOrNull() ?: MergeResultItem())
                .apply { file = file1 }
            val result2 = (runCatching { Gson().fromJson(upload2.getOrThrow(), MergeResultItem::class.java) }.getOrNull() ?: MergeResultItem())
                .apply { file = file2 }
            // Both replies are already parsed here, so the network work is over before any error
            // dialog opens.
            dialog.dismiss()
            // && short-circuits: if result1 has no fileId, result2 is never checked, so at most
            // one error dialog appears.
            if (validateItem(result1) && validateItem(result2)) {
                callback(result1, result2)
            }
        }
    }, true)

    /**
     * Shows an error dialog titled with the local file name and returns false when the server gave
     * no fileId. It relies on file having been set on the item beforehand.
     */
    private fun validateItem(item: MergeResultItem): Boolean {
        return if (item.fileId == null) {
            MaterialStyledDialog.Builder(context)
                .setIcon(R.drawable.ic_error)
                .setCancelable(true)
                .setStyle(Style.HEADER_WITH_ICON)
                .setTitle(item.file.name)
                .setDescription(R.string.failed)
                .setPositiveText(R.string.ok)
                .show()
            false
        } else true
    }

    /**
     * item1 and item2 are expected to come from the uploadFonts callback. If either fileId is
     * null, the !! inside the try throws, and the user sees that error as a toast.
     */
    fun mergeFonts(
        item1: MergeResultItem,
        item2: MergeResultItem,
        newFontName: String, newFamilyName: String,
        newFontVersion: String, newFontStyle: String
    ) {
        FontKeAuth(context, scope).getKey({ fontKeCookie ->
            scope.launch {
                val dialog = MyProgressDialog.Builder(context).show()
                // The whole request, including building the form and parsing JSON, runs on IO.
                // This yields either a JSONObject or the caught exception.
                val result = withContext(Dispatchers.IO) {
                    try {
                        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file1id", item1.fileId!!)
                            .addFormDataPart("file1name", item1.file.name)
                            .addFormDataPart("file2id", item2.fileId!!)
                            .addFormDataPart("file2name", item2.file.name)
                            .addFormDataPart("newfontname", newFontName)
                            .addFormDataPart("newfamilyname", newFamilyName)
                            .addFormDataPart("newfontversion", newFontVersion)
                            .addFormDataPart("newfontstyle", newFontStyle)
                            .addFormDataPart("merge", "1")
                            .build()

                        val request =
                            Request.Builder().url(mergeUrl).header("User-Agent", Constants.appName)
                                .header("Cookie", fontKeCookie).post(requestBody).build()

                        // The answer is parsed here, so a reply that is not JSON becomes a failure.
                        Result.success(
                            JSONObject(FirebasePerfOkHttpClient.execute(OkHttpClient().newCall(request)).body!!.string())
                        )
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                }
                if (result.isFailure) {
                    dialog.dismiss()
                    Toast.makeText(context, result.exceptionOrNull()?.message.toString(), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val jObject = result.getOrThrow()
                // The result field must be "failed" or "success". Any other value, or none, is shown
                // to the user as it is.
                when (val resultStatus = jObject.optString("result")) {
                    "failed" -> {
                        dialog.dismiss()
                        Toast.makeText(
                            context,
                            "Failed to merge fonts. Please check whether the font data is corrupted.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    "success" -> {
                        // downloadUrl in the reply is a path, so it is appended to the same base
                        // URL that mergeUrl uses.
                        val downloadUrl =
                            HTTPConstants.getBaseUrl(context) + jObject.getString("downloadUrl")
                        println(downloadUrl)
                        // The download is saved under the name of the File that the confirmation
                        // passes back, in the merger directory.
                        Constants.confirmOverwrite(
                            context,
                            PathConstants.getFontMergerDir(context),
                            newFontName,
                            "ttf"
                        ) { font ->
                            val download = scope.download(
                                downloadUrl,
                                font.name,
                                PathConstants.getFontMergerDir(context).path
                            )
                            // The progress flow is collected in scope. onStart sets the preparing
                            // message before the first progress value arrives.
                            download.progress()
                                .onStart { dialog.setMessage(context.getString(R.string.preparing)) }
                                .onEach {
                                    val percentage =
                                        context.getString(R.string.downloading, it.percentStr())
                                    dialog.setMessage(percentage)
                                    // Either condition ends the run: the download state is
                                    // Succeed, or the reported percent reaches 100. Because `or`
                                    // is not short-circuit, both sides are evaluated on each
                                    // emission.
                                    if ((download.getState() is State.Succeed) or (it.percent().toInt() >= 100)) {
                                        dialog.dismiss()
                                        Constants.showExportedDialog(context, download.file()!!)
                                        context.vibrate()
                                    }
                                }.launchIn(scope)
                            // The progress collector is launched before start is called.
                            download.start()
                        }
                    }

                    else -> {
                        // An absent result field reaches this branch as the empty string that
                        // optString returns.
                        dialog.dismiss()
                        Toast.makeText(context, "Unknown error: $resultStatus", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }, false)
    }

}
