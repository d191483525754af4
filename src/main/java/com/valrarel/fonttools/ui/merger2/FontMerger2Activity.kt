/*
 * Lets the user pick up to two font files, copies each into the app cache, rejects duplicates and
 * files the Python bitmap_font module flags, and keeps the accepted files in a view-model list.
 * onCreate sets up the list observer, which submits items to the adapter and switches the add and
 * merge buttons at two items. Picking and removing both work by replacing that list's value. The
 * back key and the Up arrow share a press-twice-to-exit snackbar, and a connectivity observer
 * shows a top snackbar while offline.
 */
package com.valrarel.fonttools.ui.merger2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.chaquo.python.Python
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.valrarel.fonttools.ActionDispatcher
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.ads.NativeAdManager
import com.valrarel.fonttools.centerSnackbarText
import com.valrarel.fonttools.databinding.ActivityFontMerger2Binding
import com.valrarel.fonttools.network.ConnectionLiveData
import com.valrarel.fonttools.vibrate
import com.valrarel.fonttools.views.MyProgressDialog
import com.nononsenseapps.filepicker.MyFilePicker
import com.nononsenseapps.filepicker.MyFilePickerUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontMerger2Activity : ZFontBaseActivity() {

    private val viewModel: MergeItemViewModel by viewModels()
    val adapter by lazy { AdapterMergeItem(this) }
    val filePicker by lazy { MyFilePicker(this) }

    private lateinit var binding: ActivityFontMerger2Binding
    private lateinit var exitSnackBar: Snackbar

    /**
     * Routes the toolbar Up arrow through the back dispatcher, so it goes through the same
     * press-twice-to-exit callback as the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return super.onSupportNavigateUp()
    }

    companion object {

        /**
         * Copies the picked fonts (at most two) to the cache and adds them to the list.
         */
        @Suppress("LongMethod")
        fun onFontPicked(activity: FontMerger2Activity, data: Intent?) {
            // A null or empty URI array means nothing was picked, so no dialog or coroutine is
            // started.
            val uris = getPickedUri(data)
            if (!uris.isNullOrEmpty()) {
                activity.lifecycleScope.launch {
                    val loading = MyProgressDialog.Builder(activity).apply {
                        setMessageResId(R.string.copying_file_temp)
                    }.show()
                    // Copying and the Python check run off the main thread. Any exception stops
                    // the loop at that file and turns the whole batch into a failure, so files
                    // copied before it are not added to the list.
                    val result = withContext(Dispatchers.IO) {
                        try {
                            val python = Python.getInstance()
                            val py = python.getModule("bitmap_font")
                            val fontPaths = mutableListOf<File>()
                            // Only indexes 0 and 1 are handled, so picking five files copies just
                            // the first two.
                            uris.forEachIndexed { index, uri ->
                                if (index <= 1) {
                                    val file = MyFilePickerUtils.getFileInfo(activity, uri)
                                    val fileName = File(file.displayName).name
                                    // Duplicates are matched by bare file name against the items
                                    // already listed, not against other files in the same pick.
                                    val existFileName = activity.adapter.currentList.find {
                                        it.name == fileName
                                    }?.name
                                    if (existFileName != null) {
                                        throw Exception(
                                            activity.getString(R.string.file_exists, file.displayName)
                                        )
                                    }
                                    val tempFile = File(activity.cacheDir, fileName)
                                    // Rejects a name whose canonical location is not directly
                                    // inside the cache directory, so the copy never writes
                                    // anywhere else.
                                    if (tempFile.canonicalFile.parentFile != activity.cacheDir.canonicalFile) {
                                        throw Exception(
                                            activity.getString(R.string.copying_file_temp)
                                        )
                                    }
                                    val op = activity.contentResolver.openInputStream(uri)
                                    op.use { input ->
                                        tempFile.outputStream().use { input?.copyTo(it) }
                                    }
                                    // A file counts as a bitmap font only when it was written, is
                                    // longer than one byte, and nobitmapfont returns false for its
                                    // path. Such a file ends the batch with an error.
                                    val bitmapFont = tempFile.exists() && tempFile.length() > 1 &&
                                        !py.callAttrThrows("nobitmapfont", tempFile.path).toBoolean()
                                    if (bitmapFont) {
                                        throw Exception(
                                            activity.getString(R.string.cant_edit_bitmap_font, file.displayName)
                                        )
                                    }
                                    fontPaths.add(tempFile)
                                }
                            }
                            Result.success(fontPaths)
                        } catch (e: Exception) {
                            Result.failure<MutableList<File>>(e)
                        }
                    }
                    // The dialog is dismissed back on the main thread before either outcome is
                    // shown.
                    loading.dismiss()
                    // Appends the new files to a copy of the adapter's current list and publishes
                    // it. The observer in onCreate then refreshes the adapter and buttons.
                    result.onSuccess { fontPaths ->
                        val items = activity.viewModel.ensureItems()
                        val current = activity.adapter.currentList.toMutableList()
                        current.addAll(fontPaths)
                        items.value = current
                    }.onFailure { error ->
                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                        activity.vibrate()
                    }
                }
            }
        }

        /**
         * A data string takes precedence over clip data. With neither, or with a null intent, the
         * result is null.
         */
        private fun getPickedUri(data: Intent?): Array<Uri>? {
            if (data != null) {
                if (data.dataString != null) {
                    return arrayOf(Uri.parse(data.dataString))
                }
                val clipData = data.clipData
                if (clipData != null) {
                    return Array(clipData.itemCount) {
                        clipData.getItemAt(it).uri
                    }
                }
            }
            return null
        }
    }


    @Suppress("LongMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFontMerger2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Stores the WebView user agent string in Constants.appName and destroys the temporary
        // WebView once the string is read.
        Constants.appName = WebView(this).let {
            val name = it.settings.userAgentString
            it.destroy()
            name
        }

        binding.recyclerView.adapter = adapter
        // Every list change resubmits the items and updates the counter. Two or more items disable
        // adding and enable merging, and fewer items do the reverse.
        viewModel.ensureItems().observe(this) { items ->
            binding.tvSelected.text = getString(R.string.selected_fonts, items.size)
            adapter.submitList(items)
            if (items.size >= 2) {
                binding.btnAdd.isEnabled = false
                binding.btnMerge.isEnabled = true
            } else {
                binding.btnAdd.isEnabled = true
                binding.btnMerge.isEnabled = false
            }
        }

        // Row removal copies the current list, drops the given position and publishes the copy, so
        // the observer performs the update.
        adapter.callback = { position ->
            viewModel.ensureItems().value = adapter.currentList.toMutableList().apply {
                removeAt(position)
            }
        }

        // Both buttons use one listener class, and the second argument tells the add button (0)
        // apart from the merge button (1).
        binding.btnAdd.setOnClickListener(MergeActivityClickListener(this, 0))
        binding.btnMerge.setOnClickListener(MergeActivityClickListener(this, 1))

        filePicker.onPickedListener = ActionDispatcher(0, this)

        exitSnackBar = Snackbar.make(binding.btnAdd, R.string.press_again_back_to_exit, Snackbar.LENGTH_SHORT)
        // The first back press shows the exit snackbar, and a second press while it is still
        // visible finishes the activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (exitSnackBar.isShown) finish()
                else exitSnackBar.show()
            }
        })

        // Only the disconnected state shows a snackbar and vibrates. The snackbar goes once a
        // network is back.
        var notConnected: Snackbar? = null
        ConnectionLiveData(this).observe(this) {
            notConnected?.dismiss()
            if (!it) {
                notConnected = snackbar(if (it) R.string.connected else R.string.not_connected).apply { show() }
                vibrate()
            }
        }
        NativeAdManager(binding.adContainer)
    }

    /**
     * Builds an indefinite snackbar on the add button, moved to the top of its frame layout with
     * centered text and a fade animation. Callers must dismiss it themselves.
     */
    private fun snackbar(messageRes: Int): Snackbar {
        val message = getString(messageRes)
        return Snackbar.make(binding.btnAdd, message, Snackbar.LENGTH_INDEFINITE).apply {
            val view = this.view
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            view.layoutParams = params
            centerSnackbarText()
            animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
        }
    }
}
