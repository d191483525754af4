/*
 * Hosts a web-based font merging page in a WebView and mirrors that page's state in native UI.
 * Scripts injected from raw resources call back through MyJSInterface. Each callback feeds one
 * FontMergerViewModel LiveData, and the observers in onCreate turn those values into a captcha
 * dialog, a message dialog, button visibility and one card per uploaded font. mergeMap holds the
 * card models by id and is shared with processPickedUris, which refuses a picked file whose name
 * is already listed. resetPage clears the cards and the map, then reloads the page.
 * FontMergerWebClient injects the login script once the merge page has loaded.
 */
package com.valrarel.fonttools.ui.merger

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.valrarel.fonttools.R
import com.valrarel.fonttools.StorageUtils
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.databinding.ActivityFontMergerBinding
import com.valrarel.fonttools.databinding.CaptchaDialogBinding
import com.valrarel.fonttools.databinding.FontMergerCardBinding
import com.valrarel.fonttools.network.ConnectionLiveData
import com.valrarel.fonttools.performFeedback
import com.valrarel.fonttools.styleSnackbar
import com.valrarel.fonttools.views.MyProgressDialog
import com.nononsenseapps.filepicker.MyFilePicker
import io.noties.markwon.Markwon
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.utils.Dip

class FontMergerActivity : ZFontBaseActivity() {
    lateinit var binding: ActivityFontMergerBinding
    lateinit var chromeClient: FontMergerWebChromeClient
    private lateinit var exitSnackBar: Snackbar
    lateinit var lastUrl: String
    /**
     * Loaded again by every resetPage call.
     */
    private val mergeUrl = "https://eng.fontke.com/tool/mergefonts/"
    /**
     * Any request URL that lacks this substring gets an empty response from FontMergerWebClient.
     */
    val domain = "fontke.com"
    /**
     * onPageFinished injects the login script only for URLs that contain this text.
     */
    val mergePath = "mergefonts"
    private val filePicker by lazy {
        MyFilePicker(this)
    }
    private val viewModel by lazy {
        ViewModelProvider(this)[FontMergerViewModel::class.java]
    }
    val progressDialog by lazy {
        MyProgressDialog(MyProgressDialog.Builder(this))
    }

    /**
     * Keyed by the id the page reports. uploadError events with a non-null id add or replace
     * entries, and deleted events and resetPage remove them. processPickedUris compares file names
     * against the values.
     */
    val mergeMap = hashMapOf<String, MergeItemModel>()

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFontMergerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.r(true)

        // Each value is the captcha image source from the page's login callback. Every emission
        // builds a new non-cancelable dialog, and Glide loads the image into it. The OK button
        // gets no listener here; CaptchaDialogShowListener receives the dialog and its binding
        // when the dialog is shown.
        viewModel.mergeStatus.observe(this) {
            val captchaBinding = CaptchaDialogBinding.inflate(layoutInflater)
            AlertDialog.Builder(this)
                .setCancelable(false)
                .g(captchaBinding.root)
                .d(R.string.ok, null)
                .c(R.string.cancel, CancelClickListener())
                .a()
                .also { alertDialog ->
                    alertDialog.setOnShowListener(CaptchaDialogShowListener(alertDialog, captchaBinding, this))
                    alertDialog.show()
                }
            Glide.with(this)
                .load(it)
                .diskCacheStrategy(DiskCacheStrategy.a)
                .p()
                .into(captchaBinding.imageView)
        }
        // Runs when the page script calls ready. The message text is ignored: the merge script is
        // injected and the progress dialog opened by resetPage is closed.
        viewModel.mergeError.observe(this) {
            val js = StorageUtils.readString(resources.openRawResource(R.raw.merge))
            injectScript(js)
            progressDialog.dismiss()
        }
        // Text passed to loginFail is shown in a non-cancelable styled dialog. Its positive button
        // is handled by DialogButtonListener in mode 0.
        viewModel.mergedFont.observe(this) {
            val builder = MaterialStyledDialog.Builder(this)
            builder.a(false)
            builder.g(R.drawable.ic_smiling)
            builder.f(R.color.red)
            builder.l(true)
            builder.e(it)
            builder.i(R.string.dialog_positive_button)
            builder.w = DialogButtonListener(this, 0)
            builder.h(R.string.cancel)
            builder.k()
        }
        viewModel.mergeProgress.observe(this) {
            binding.uploadButton.isVisible = it
        }
        viewModel.mergeItems.observe(this) {
            binding.linearLayout.isVisible = it
            // Haptic feedback fires only when the merge row becomes visible, not when it hides.
            if (it) performFeedback(this)
        }
        viewModel.selectedFonts.observe(this) { println("Parsing: $it") }
        viewModel.uploadStatus.observe(this) {
            // The progress bar is shown while the page reports no item, and hidden once isItemHas
            // passes true.
            binding.progressBar.isVisible = !it
        }
        // Creates or updates the card for one font, found by a view tag equal to its id, so each
        // id has one card. findViewWithTag returns null for a null tag, so a model without an id
        // always inflates a new card and is never stored in mergeMap.
        viewModel.uploadError.observe(this) {
            if (it.id != null) mergeMap[it.id!!] = it
            val rootView = binding.cardContainer.findViewWithTag<LinearLayout>(it.id)
            val listView = if (rootView != null) FontMergerCardBinding.bind(rootView)
            else FontMergerCardBinding.inflate(layoutInflater)
            val md = listView.tvMarkdown
            if (rootView == null) {
                listView.root.tag = it.id
                md.setOnClickListener(CardClickListener(this, listView, 0))
                binding.cardContainer.addView(listView.root)
            }
            listView.tvName.text = it.name
            // The first entry becomes the table header and the separator follows it. For example,
            // data [(A,3),(B,5)] gives "| A | 3 |", then "|---|---|", then "| B | 5 |". An empty
            // non-null list gives empty markdown, and null data gives a blank header with three
            // blank rows.
            val markdown = if (it.data != null) {
                val table0 = "| "
                val table1 = " | "
                var t0 = ""
                var c = 0
                for (mid in it.data!!) {
                    val data = mid
                    t0 += "$table0${data.name}$table1${data.count} |\n"
                    c += 1
                    // the separator row follows the header row
                    if (c == 1) t0 += "|---|---|\n"
                }
                t0
            } else "|   |   |\n|---|---|\n|   |   |\n|   |   |\n|   |   |"
            // Markwon is rebuilt on every event. Cell padding of 4dp and a border of 1dp are
            // converted to pixels with the screen density.
            val builder = Markwon.builder(this)
            val dip = Dip(resources.displayMetrics.density)
            val markwon = builder
                .usePlugin(
                    TablePlugin.create(
                        TableTheme.Builder()
                            .tableCellPadding(dip.toPx(4))
                            .tableBorderWidth(dip.toPx(1))
                            .build()
                    )
                )
                .build()
            markwon.setMarkdown(md, markdown)

            // Only an uploaded value of true counts; null is treated as not uploaded. The report
            // button is enabled only after upload.
            val uploaded = it.uploaded == true
            with(listView) {
                imgReport.isEnabled = uploaded
                imgIcon.setImageResource(
                    if (it.index == DEFAULT_INDEX) R.drawable.ic_font
                    else R.drawable.ic_other
                )
                // The listener is replaced on every update, so it always holds the latest model
                // for this id.
                imgReport.setOnClickListener(CardClickListener(this@FontMergerActivity, it, 1))
                if (it.uploaded == true) {
                    shimmerLayout.stopShimmer()
                    shimmerLayout.hideShimmer()
                } else if (!shimmerLayout.isShown) shimmerLayout.showShimmer(true)
            }
        }
        // Removes the card and the map entry for the deleted id. A null id finds no card, because
        // the tag lookup returns null, and leaves the map untouched.
        viewModel.uploadedFileName.observe(this) {
            binding.cardContainer.findViewWithTag<LinearLayout>(it.id)?.let { view ->
                binding.cardContainer.removeView(view)
            }
            if (it.id != null)
                mergeMap.remove(it.id)
        }

        // The page gets a desktop Linux Chrome user agent string.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.userAgentString =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.115 Safari/537.36"
        // Injected scripts reach the MyJSInterface methods through the page-global object named
        // ValraRel.
        binding.webView.addJavascriptInterface(MyJSInterface(), "ValraRel")
        binding.webView.webViewClient = FontMergerWebClient(this)
        chromeClient = FontMergerWebChromeClient(this).apply {
            filePickerListener = FilePickerCallback(this@FontMergerActivity)
        }
        binding.webView.webChromeClient = chromeClient
        binding.webView.setDownloadListener(DownloadHandler(this))
        resetPage()

        filePicker.c = FilePickerCallback(this)

        binding.uploadButton.setOnClickListener(ClickListener(this, 0))
        binding.linearLayout.setOnClickListener(ClickListener(this, 1))

        exitSnackBar = Snackbar.i(binding.uploadButton)
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (exitSnackBar.h()) {
                    finish()
                } else {
                    exitSnackBar.k()
                }
            }
        })

        // Acts only when the connection is lost. The indefinite snackbar is moved to the top by
        // changing gravity on its layout params, which are cast to FrameLayout.LayoutParams.
        // Nothing here dismisses it when the connection returns.
        ConnectionLiveData(this).observe(this) {
            if (!it) {
                val snackbar = Snackbar.make(
                    binding.uploadButton,
                    getString(if (it) R.string.up else R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE
                )
                val snackbarView = snackbar.view
                val params = snackbarView.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP
                snackbarView.layoutParams = params
                styleSnackbar(snackbar)
                snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                snackbar.k()
                performFeedback(this)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.c()
        return super.onSupportNavigateUp()
    }

    fun evaluateJs(string: String) {
        // Runs the script in the currently loaded page through a javascript: URL.
        binding.webView.loadUrl("javascript:$string")
    }

    /**
     * Clears the cards, the merge row and mergeMap before reloading, so no stale card outlives the
     * old page. The progress dialog starts with an empty message; FontMergerWebChromeClient
     * updates it and the ready callback dismisses it.
     */
    fun resetPage() {
        binding.progressBar.isVisible = true
        binding.cardContainer.removeAllViews()
        binding.linearLayout.isVisible = false
        binding.uploadButton.isVisible = true
        mergeMap.clear()
        with(progressDialog) {
            setMessage("")
            show()
        }
        binding.webView.loadUrl(mergeUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed only after the base activity's own teardown.
        binding.webView.destroy()
    }

    /**
     * WebView calls these methods on a background thread, not the main thread. uploads and deleted
     * therefore set their values through runOnUiThread.
     */
    inner class MyJSInterface {
        @JavascriptInterface
        fun ready(msg: String) {
            viewModel.mergeError.j(msg)
        }

        @JavascriptInterface
        fun login(captcha: String) {
            viewModel.mergeStatus.j(captcha)
        }

        @JavascriptInterface
        fun loginFail(error: String) {
            viewModel.mergedFont.j(error)
        }

        @JavascriptInterface
        fun showFilePicker(boolean: Boolean) {
            viewModel.mergeProgress.j(boolean)
        }

        @JavascriptInterface
        fun showMerge(boolean: Boolean) {
            viewModel.mergeItems.j(boolean)
        }

        @JavascriptInterface
        fun parsing(boolean: Boolean) {
            viewModel.selectedFonts.j(boolean)
        }

        @JavascriptInterface
        fun uploads(json: String) {
            val mergeItemModel = Gson().b(MergeItemModel::class.java, json)
            // Set on the main thread, one by one: posting keeps only the latest of quick reports.
            runOnUiThread { viewModel.uploadError.value = mergeItemModel }
            println(json)
        }

        @JavascriptInterface
        fun deleted(json: String) {
            val mergeItemModel = Gson().b(MergeItemModel::class.java, json)
            runOnUiThread { viewModel.uploadedFileName.value = mergeItemModel }
        }

        @JavascriptInterface
        fun isItemHas(boolean: Boolean) {
            viewModel.uploadStatus.j(boolean)
        }

    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Carries the script as Base64 and decodes it in the page with atob. It is then appended
         * as a script element in head, so it runs in the page's own context and can reach the
         * ValraRel object.
         */
        fun FontMergerActivity.injectScript(
            string: String
        ) {
            val base64JS = Base64.encodeToString(string.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            evaluateJs(
                "var parent = document.getElementsByTagName('head').item(0);\n" +
                    "var script = document.createElement('script');\n" +
                    "script.type = 'text/javascript';\n" +
                    "script.innerHTML = window.atob('" + base64JS.trim() + "');\n" +
                    "parent.appendChild(script)"
            )
        }
    }
}
