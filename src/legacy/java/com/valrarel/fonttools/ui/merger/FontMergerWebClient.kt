/*
 * Watches the merger WebView's page loads. It injects the login script when a page under the merge
 * path finishes, and opens an error dialog with retry and exit buttons when the main page fails.
 * Any request whose URL lacks the activity's domain text gets an empty response. The deprecated
 * overloads are active only on older API levels, so each event is handled by exactly one overload.
 */
package com.valrarel.fonttools.ui.merger

import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.R
import com.valrarel.fonttools.StorageUtils
import com.valrarel.fonttools.isInternetAvailable
import com.valrarel.fonttools.ui.merger.FontMergerActivity.Companion.injectScript

class FontMergerWebClient(private val activity: FontMergerActivity) : WebViewClient() {

    /**
     * Without internet, the no_internet text replaces the page's message. The dialog cannot be
     * cancelled; its buttons use DialogButtonListener modes 1 and 2.
     */
    private fun showError(message: CharSequence) {
        val msg = if (activity.isInternetAvailable) message else activity.getString(R.string.no_internet)
        val builder = MaterialStyledDialog.Builder(activity)
        builder.a(false)
        builder.f(R.color.colorPrimary)
        builder.g(R.drawable.ic_smiling)
        builder.l(true)
        builder.e(msg)
        builder.i(R.string.dialog_positive_button)
        builder.w = DialogButtonListener(activity, 1)
        builder.h(R.string.exit)
        builder.x = DialogButtonListener(activity, 2)
        builder.k()
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        println("onPageFinished $url")
        val cookieManager = CookieManager.getInstance()
        val cookie = cookieManager.getCookie(url)
        println("All the cookies in a string: $cookie")

        // The check is a substring test, so any URL containing the path text, even in its query,
        // gets the script.
        if (url.contains(activity.mergePath)) {
            val js = StorageUtils.readString(activity.resources.openRawResource(R.raw.login))
            activity.injectScript(js)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // From API 23 the request-based overload handles errors. The framework's default version
        // of that overload calls this one for main-frame errors, so this guard keeps one failure
        // from opening two dialogs.
        if (Build.VERSION.SDK_INT < 23)
            showError(description)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        // Only the main page's failure opens the error dialog; a failed image or script does not.
        if (request.isForMainFrame) showError(error.description)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // A substring test: a URL carrying the domain text anywhere, even in a query parameter,
        // passes through. A blocked request gets an empty text/plain body instead of a network
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // block every request outside the merger site
            if (!request.url.toString().contains(activity.domain)) {
                return WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    "".byteInputStream()
                )
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldInterceptRequest(
        view: WebView?,
        url: String
    ): WebResourceResponse? {
        // Covers devices below Lollipop, where the request-based overload does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (!url.contains(activity.domain)) {
                return WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    "".byteInputStream()
                )
            }
        }
        return super.shouldInterceptRequest(view, url)
    }
}
