// Stand-in for DownloadX (zlc.season.downloadx, not served): `scope.download(url, saveName, savePath)`
// makes a DownloadTask that, once started, downloads the URL with OkHttp into savePath/saveName (the name
// taken from Content-Disposition or the URL when saveName is empty); State tells how far it got, Progress
// how many bytes have arrived.
package zlc.season.downloadx

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import zlc.season.downloadx.core.DownloadTask

fun CoroutineScope.download(
    url: String,
    saveName: String = "",
    savePath: String = System.getProperty("java.io.tmpdir")!!,
): DownloadTask = DownloadTask(this, url, saveName, savePath)

sealed class State {
    class None : State()
    class Downloading : State()
    class Failed : State()
    class Succeed : State()
}

class Progress(val downloadSize: Long = 0, val totalSize: Long = 0) {
    fun percent(): Double = if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize
    fun percentStr(): String = String.format(Locale.US, "%.2f%%", percent())
}
