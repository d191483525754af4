/*
 * The request and JSON parsing run on the IO dispatcher, and the result is handled back in the
 * scope's context on the main thread, where the dialog or toast appears. Any failure, including a
 * non-success status or invalid JSON, becomes null through runCatching and is logged with the
 * address. isNewer makes the decision by comparing the response's dotted versionName with the
 * installed one.
 */
package com.valrarel.fonttools.appupdater

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.preference.PreferenceManager
import com.valrarel.fonttools.R
import com.valrarel.fonttools.openLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Reads the latest release as JSON {"versionName": "1.4.0", "versionCode": 140, "url": "https://…"}
 * from the update address (setting R.string.update_url_key, default R.string.update_url) and
 * offers it when its versionName is newer than the app's. auto = true is the silent check on
 * resume; false is the manual check, which also reports "up to date" and failures.
 */
class AppUpdater(private val context: Context) {

    /**
     * Only forwards to checkForUpdates with the same arguments.
     */
    fun checkUpdate(scope: LifecycleCoroutineScope, auto: Boolean) = checkForUpdates(scope, auto)

    fun checkForUpdates(scope: LifecycleCoroutineScope, auto: Boolean) {
        // The address is read on each call, so a changed setting applies to the next check.
        val address = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.update_url_key), null) ?: context.getString(R.string.update_url)
        scope.launch {
            val latest = withContext(Dispatchers.IO) {
                runCatching {
                    // A new client is built for every check, and use closes the response whether
                    // or not parsing succeeds.
                    OkHttpClient().newCall(Request.Builder().url(address).build()).execute().use {
                        if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code}")
                        JSONObject(it.body!!.string())
                    }
                }
            }.onFailure { Log.w(TAG, "Update check failed: $address", it) }.getOrNull()
            // A null installed versionName becomes "", which isNewer reads as version 0.
            val current = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            val latestName = latest?.optString("versionName").orEmpty()
            // Order matters: a failed fetch is handled first, then a newer version; an equal or
            // older one reaches the last branch, which shows a toast only for a manual check, so
            // an automatic check stays silent.
            when {
                latest == null -> if (!auto) Toast.makeText(context, R.string.update_check_failed, Toast.LENGTH_SHORT).show()
                // A response without versionName gives "", which is never newer, so the dialog
                // appears only for a real version.
                isNewer(latestName, current) -> AlertDialog.Builder(context)
                    .setTitle(R.string.update_available)
                    .setMessage(context.getString(R.string.update_available_message, latestName, current))
                    .setPositiveButton(R.string.update_now) { _, _ -> context.openLink(latest.optString("url")) }
                    .setNegativeButton(R.string.not_now, null)
                    .show()
                !auto -> Toast.makeText(context, R.string.up_to_date, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val TAG = "AppUpdater"

        /** Compares dotted versions numerically: "1.3.10" is newer than "1.3.6". */
        fun isNewer(latest: String, current: String): Boolean {
            // Each dotted part is trimmed and read as an integer, with anything non-numeric
            // counting as 0; e.g. "1.4-beta" gives [1, 0].
            val a = latest.split('.').map { it.trim().toIntOrNull() ?: 0 }
            val b = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
            // Missing trailing parts count as 0, so "1.4" and "1.4.0" are equal. For "1.3.10"
            // against "1.3.6" the first difference is at index 2, 10 - 6 = 4 > 0, so the result is
            // true.
            for (i in 0 until maxOf(a.size, b.size)) {
                val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            // Equal versions are not newer.
            return false
        }
    }
}
