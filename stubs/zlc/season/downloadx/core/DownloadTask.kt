// Stand-in for DownloadX (zlc.season.downloadx, not served): the download task. start()
// downloads on Dispatchers.IO into a ".download" file that is renamed to the target when complete;
// progress() ticks every `interval` ms until the task has succeeded or failed, then emits once more and ends.
package zlc.season.downloadx.core

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import zlc.season.downloadx.Progress
import zlc.season.downloadx.State

private val client by lazy { OkHttpClient() }

class DownloadTask(
    val coroutineScope: CoroutineScope,
    val url: String,
    @Volatile private var saveName: String,
    val savePath: String,
) {
    @Volatile private var state: State = State.None()
    private var done = 0L
    private var total = 0L
    private var job: Job? = null

    fun getState(): State = state
    fun file(): File? = if (saveName.isEmpty()) null else File(savePath, saveName)

    fun start() {
        if (job?.isActive == true) return
        state = State.Downloading()
        job = coroutineScope.launch(Dispatchers.IO) {
            try {
                fetch()
            } catch (e: Exception) {
                e.printStackTrace()
                state = State.Failed()
            }
        }
    }

    fun progress(interval: Long = 200): Flow<Progress> = flow {
        while (true) {
            val (p, finished) = snapshot()
            emit(p)
            if (finished) break
            delay(interval)
        }
    }

    @Synchronized
    private fun snapshot() = Progress(done, total) to (state is State.Succeed || state is State.Failed)

    /**
     * Downloads in one plain request with no resume, unlike DownloadX, which can continue a
     * partial download in ranges.
     */
    private fun fetch() {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            if (saveName.isEmpty()) saveName = nameOf(response) ?: throw IOException("No file name for $url")
            val target = file()!!
            val part = File(savePath, "$saveName.download")
            target.parentFile?.mkdirs()
            val body = response.body!!
            synchronized(this) { total = body.contentLength() }
            var copied = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        copied += n
                        // 100% is only shown together with State.Succeed.
                        synchronized(this) { done = if (total > 0) minOf(copied, total - 1) else copied }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) throw IOException("Cannot write $target")
            synchronized(this) {
                done = copied
                total = copied
                state = State.Succeed()
            }
        }
    }

    private fun nameOf(response: Response): String? {
        val disposition = response.header("Content-Disposition")
        val fromHeader = disposition?.let { Regex("filename\\*?=([^;]+)", RegexOption.IGNORE_CASE).find(it) }
            ?.groupValues?.get(1)?.trim()?.removePrefix("UTF-8''")?.trim('"', '\'')
        return (fromHeader ?: response.request.url.pathSegments.lastOrNull())?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
    }
}
