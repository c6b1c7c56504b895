/*
 * Downloads a URL into the given file with OkHttp, streaming it through an 8 KB buffer and
 * reporting whole-percent progress on the main thread, then signals completion and starts
 * installing the file. Each UI step runs through withContext(Dispatchers.Main), while the network
 * and file work stay on the caller's dispatcher. A non-2xx status, a missing body and any thrown
 * exception each go to their own notifier instead of the install step.
 */
package app.ui.handlers

import android.util.Log
import com.dordato.app.ui.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The blocking execute() call and the read loop run on whatever dispatcher calls this, so that
 * dispatcher must permit blocking network and file work.
 */
suspend fun SettingsActivity.downloadFile(url: String, apkFile: File) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()

        val response = client.newCall(
            Request.Builder().url(url).get().build()
        ).execute()

        // A non-2xx status goes to the server-error notifier and returns before the output file is
        // opened, so any existing file is left as it was.
        if (!response.isSuccessful) {
            withContext(Dispatchers.Main) { (ServerErrorNotifier(this@downloadFile, response, null) as suspend CoroutineScope.() -> Unit)(this) }
            response.close()
            return
        }

        val body = response.body ?: run {
            response.close()
            withContext(Dispatchers.Main) { (EmptyResponseNotifier(this@downloadFile, null) as suspend CoroutineScope.() -> Unit)(this) }
            return
        }

        // contentLength() is -1 when the length is unknown, which skips all progress reporting;
        // lastPct starts at -1 so that the first reading, even 0%, is still reported.
        val totalBytes = body.contentLength()
        var downloadedBytes = 0L
        var lastPct = -1
        val buffer = ByteArray(8192)

        body.byteStream().use { input ->
            FileOutputStream(apkFile).use { output ->
                var bytesRead: Int
                while (input.read(buffer).also { bytesRead = it } >= 0) {
                    output.write(buffer, 0, bytesRead)
                    downloadedBytes += bytesRead

                    // Progress is only reported when the whole percentage changes
                    if (totalBytes > 0) {
                        // Example: 2,621,440 of 5,242,880 bytes gives pct 50, shown as 2.5 of 5.0
                        // MB.
                        val pct = (downloadedBytes * 100 / totalBytes).toInt()
                        if (pct != lastPct) {
                            lastPct = pct
                            val downloaded = String.format("%.1f", downloadedBytes / (1024.0 * 1024.0))
                            val total = String.format("%.1f", totalBytes / (1024.0 * 1024.0))
                            withContext(Dispatchers.Main) {
                                (DownloadProgressUpdater(this@downloadFile, pct, downloaded, total, null) as suspend CoroutineScope.() -> Unit)(this)
                            }
                        }
                    }
                }
            }
        }

        withContext(Dispatchers.Main) { (DownloadCompleteUpdater(this@downloadFile, null) as suspend CoroutineScope.() -> Unit)(this) }

        Thread.sleep(400)
        withContext(Dispatchers.Main) { (InstallApkTask(this@downloadFile, apkFile, null) as suspend CoroutineScope.() -> Unit)(this) }

    } catch (e: Exception) {
        Log.e("SAT_VERSION", "Download failed", e)
        withContext(Dispatchers.Main) { (DownloadFailureNotifier(this@downloadFile, e, null) as suspend CoroutineScope.() -> Unit)(this) }
    }
}
