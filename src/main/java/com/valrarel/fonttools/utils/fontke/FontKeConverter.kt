/*
 * Converts a font file to other formats through a remote tool service, driven by the public
 * convert entry point. It first gets a key from FontKeAuth and stores it, with the file and a base
 * name, in lateinit fields that the private suspend helpers read, so those fields must be set
 * before any helper runs. The flow asks the server whether the file's md5 is already known,
 * uploads the file if not, then posts a conversion request and hands the resulting download URL to
 * the callback. Each helper runs on Dispatchers.IO and turns errors into a failed Result instead
 * of throwing.
 */
package com.valrarel.fonttools.utils.fontke

import android.content.Context
import android.widget.Toast
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.HTTPConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.getMimeType
import com.valrarel.fonttools.utils.HashUtils
import com.valrarel.fonttools.views.MyProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class FontKeConverter(val context: Context,val scope: CoroutineScope) {
    /**
     * Identifies a file already on the server by its md5 and source format, plus the name sent
     * with the conversion request.
     */
    class Item(val md5:String,val format:String,val name:String)
    /**
     * Sent as the Cookie header on every request; assigned inside the key callback in the public
     * convert before any helper runs.
     */
    lateinit var key:String
    lateinit var file:File
    lateinit var name:String

    // Asks the server whether a file with the same md5 is already uploaded
    private suspend fun checkExist(): Result<Item> =
        withContext(Dispatchers.IO){
            try {
                // The server is queried by content checksum, so an identical file under a
                // different name can skip the upload.
                val md5 = HashUtils.getCheckSum(file)
                val url =
                    HTTPConstants.getBaseUrl(context) + "/?g=Font&m=Tool&a=exists&toolId=convfont&md5=$md5"
                val conn = (URL(url).openConnection() as HttpURLConnection)
                mapOf(
                    "User-Agent" to Constants.appName,
                    "x-requested-with" to "XMLHttpRequest",
                    "Cookie" to key
                ).forEach { conn.setRequestProperty(it.key,it.value) }
                conn.connect()
                // The finally block releases the connection even when reading the body throws;
                // such exceptions reach the outer catch and become a failure.
                val output = try {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    conn.disconnect()
                }
                // A body that is not JSON or has no "exists" key becomes a failure carrying the
                // raw body, so the error dialog shows what the server returned.
                try {
                    val json = JSONObject(output)
                    if (json.getString("exists") == "yes") {
                        // The format here comes from the local file extension, whereas after an
                        // upload it comes from the server's "type" field.
                        Result.success(Item(md5,file.extension,name))
                    } else {
                        Result.failure(Throwable("Not exists!"))
                    }
                }catch (e:Exception){
                    Result.failure(Throwable(output))
                }
            }catch (e:Exception){
                Result.failure(e)
            }
        }

    // Requests the conversion and returns the download url
    private suspend fun convert(item: Item, to: Array<String>): Result<String> =
        withContext(
            Dispatchers.IO
        ){
            try {
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name",item.name)
                    .addFormDataPart("filemd5",item.md5)
                    .addFormDataPart("oldFormat",item.format)
                    .addFormDataPart("newformats",to.joinToString())
                    .build()
                val request =
                    Request.Builder()
                        .url(HTTPConstants.getBaseUrl(context) + "/tool/convfont/")
                        .method("POST", requestBody)
                        .apply {
                            mapOf(
                                "User-Agent" to Constants.appName,
                                "x-requested-with" to "XMLHttpRequest",
                                "Cookie" to key
                            ).forEach { this.addHeader(it.key, it.value) }
                        }.build()
                val res =
                    OkHttpClient().newCall(request).execute().body!!.string()
                try {
                    val json = JSONObject(res)
                    val result = json.getString("result")
                    if (result == "success") {
                        // The server returns a relative path, so the base URL is prefixed to build
                        // the full download link.
                        Result.success(HTTPConstants.getBaseUrl(context) + json.getString("downloadUrl"))
                    }else{
                        // The server's result value itself becomes the failure message shown to
                        // the user.
                        Result.failure(Throwable(result))
                    }
                }catch (e:Exception){
                    Result.failure(Throwable(res))
                }
            }catch (e:Exception){
                Result.failure(e)
            }
        }

    private fun showError(message:String){
        MaterialStyledDialog.Builder(context)
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.ic_error)
                .setHeaderColor(R.color.red)
                .setDescription(message)
                .setPositiveText(R.string.ok)
                .show()
    }

    private suspend fun upload(): Result<Item> =
        withContext(Dispatchers.IO){
            try {
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file",file.name,file.readBytes().toRequestBody(file.getMimeType().toMediaTypeOrNull()))
                    .build()
                val request =
                    Request.Builder()
                        .url(HTTPConstants.getBaseUrl(context) + "/?g=Font&m=Tool&a=upload&toolId=convfont&fileNameHintsType=1")
                        .method("POST", requestBody)
                        .apply {
                            mapOf(
                                "User-Agent" to Constants.appName,
                                "x-requested-with" to "XMLHttpRequest",
                                "Cookie" to key
                            ).forEach { this.addHeader(it.key, it.value) }
                        }
                        .build()
                val res =
                    OkHttpClient().newCall(request).execute().body!!.string()
                try {
                    val json = JSONObject(res)
                    val type = json.getString("type")
                    val md5 = json.getString("md5")
                    // The server-reported type is later sent as oldFormat when the conversion is
                    // requested.
                    Result.success(Item(md5,type,name))
                } catch (e: Exception) {
                    Result.failure(Throwable(res))
                }
            }catch (e:Exception){
                Result.failure(e)
            }
        }

    fun convert(path: String,file:File,to:Array<String>,callback: (String) -> Unit){
        this.file = file
        // The name comes from path rather than from file, so "/sdcard/Fonts/Roboto.ttf" yields
        // "Roboto" whatever the file object is called.
        name = File(path).nameWithoutExtension
        FontKeAuth(context,scope).getKey({
            key = it
            scope.launch {
                val progress = MyProgressDialog.Builder(context)
                    .setMessageResId(R.string.please_wait)
                    .show()
                val existRes = checkExist()
                var item = existRes.getOrNull()
                // Any failure from checkExist triggers an upload, including network or parse
                // errors, not only the "Not exists!" case.
                if (existRes.isFailure){
                    progress.setMessage(context.getString(R.string.uploading))
                    val uploadRes = upload()
                    if (uploadRes.isFailure){
                        progress.dismiss()
                        // The message of the failure is shown; for an unparseable response this is
                        // the raw server body.
                        showError(uploadRes.exceptionOrNull()?.message.toString())
                        return@launch
                    }else{
                        item = uploadRes.getOrNull()
                    }
                }
                // Narrows item to a non-null value so it can be passed to the conversion request
                // below.
                if (item == null){
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                progress.setMessage(context.getString(com.valrarel.fonttools.R.string.converting, ""))
                val convertRes = convert(item,to)
                // The progress dialog is dismissed before either outcome is reported, so it never
                // stays on screen behind the error dialog or the callback.
                progress.dismiss()
                if (convertRes.isFailure){
                    showError(convertRes.exceptionOrNull()?.message.toString())
                }else{
                    // getOrThrow cannot throw here because the failure case was handled just
                    // above.
                    callback(convertRes.getOrThrow())
                }
            }
                                     },true)
    }
}
