/*
 * Shows the page load percentage in the shared progress dialog before delegating to
 * MyChromeClient; for example, 45 becomes "45%" inside the initializing string.
 */
package com.valrarel.fonttools.ui.merger

import android.webkit.WebView
import com.valrarel.fonttools.R
import com.valrarel.fonttools.webview.MyChromeClient

class FontMergerWebChromeClient(private val merger: FontMergerActivity) : MyChromeClient(merger) {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        merger.progressDialog.setMessage(merger.getString(R.string.initializing, "$newProgress%"))
        super.onProgressChanged(view, newProgress)
    }
}
