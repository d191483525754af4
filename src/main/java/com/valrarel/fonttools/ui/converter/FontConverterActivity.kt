/*
 * Lets the user pick target formats for one font file, converts it and unpacks the result into a
 * per-font folder. onCreate reads the required path and name extras, fills the format list from a
 * raw JSON resource, and asks a Python module on an IO thread whether the font is not bitmap-only,
 * closing the screen on a bitmap-only font or any error. The convert button sends the checked item
 * types to FontKeConverter, whose callback supplies a URL that is downloaded, extracted, deleted
 * and then reported with an exported dialog. Leaving by Back or Up takes two presses while the
 * exit snackbar is showing.
 */
package com.valrarel.fonttools.ui.converter

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.chaquo.python.Python
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.ads.NativeAdManager
import com.valrarel.fonttools.centerSnackbarText
import com.valrarel.fonttools.databinding.ActivityFontConverterBinding
import com.valrarel.fonttools.ensureDirectoryExists
import com.valrarel.fonttools.network.ConnectionLiveData
import com.valrarel.fonttools.utils.fontke.FontKeConverter
import com.valrarel.fonttools.views.MyProgressDialog
import com.valrarel.fonttools.vibrate
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import zlc.season.downloadx.State
import zlc.season.downloadx.download

class FontConverterActivity : ZFontBaseActivity() {
    private lateinit var binding: ActivityFontConverterBinding
    /**
     * Set once in onCreate from the PATH extra and read later by both the bitmap check and
     * convert.
     */
    private lateinit var filePath: String
    private lateinit var fileName: String
    val adapter = FontConvertItemAdapter()
    /**
     * Its isShown state is the whole back-press gate, so the second press must land within the
     * short snackbar duration.
     */
    private lateinit var exitSnackBar: Snackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the intent carries no data URI, so callers must set one even though only the
        // extras are read afterwards.
        intent.data!!
        // Both extras are required; a missing one throws here before the layout is inflated.
        filePath = intent.getStringExtra("PATH")!!
        fileName = intent.getStringExtra("NAME")!!
        binding = ActivityFontConverterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.header.text = fileName
        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = FlexboxLayoutManager(this)
        exitSnackBar = Snackbar.make(binding.btnConvert, R.string.press_again_back_to_exit, Snackbar.LENGTH_SHORT)
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // First press only shows the snackbar; a press while it is still visible finishes
                // the activity.
                if (exitSnackBar.isShown) {
                    finish()
                } else {
                    exitSnackBar.show()
                }
            }
        })
        // The not-connected snackbar goes once a network is back.
        var notConnected: Snackbar? = null
        ConnectionLiveData(this).apply {
            observe(this@FontConverterActivity) { status ->
                notConnected?.dismiss()
                if (!status) {
                    notConnected = Snackbar.make(
                        binding.btnConvert,
                        getString(
                            if (status) R.string.conn_success else R.string.conn_failed
                        ),
                        Snackbar.LENGTH_INDEFINITE
                    ).apply {
                        view.let {
                            // Assumes the snackbar view sits in FrameLayout params; Gravity.TOP
                            // moves the bar to the top of the screen.
                            val params = it.layoutParams as FrameLayout.LayoutParams
                            params.gravity = Gravity.TOP
                            it.layoutParams = params
                        }
                        centerSnackbarText()
                        setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                    }.apply { show() }

                    vibrate()
                }
            }
        }
        // Only checked items are sent, as their type strings in list order; with nothing checked
        // an empty list is passed.
        binding.btnConvert.setOnClickListener { convert(adapter.currentList.filter { it.check }.map { it.type }) }
        // The raw resource must be a JSON array that Gson can map onto FontConvertItem objects.
        resources.openRawResource(R.raw.supported).bufferedReader().use { reader ->
            val list = Gson().fromJson(
                reader.readText(),
                Array<FontConvertItem>::class.java
            ).toList()
            adapter.submitList(list)
        }
        // Bitmap-only fonts cannot be converted, so leave the screen for them
        lifecycleScope.launch {
            // The dialog is shown on the main thread before the IO work and dismissed once a
            // Result exists, whether it holds a value or an error.
            val mProgressDialog = MyProgressDialog.Builder(this@FontConverterActivity)
                .setMessageResId(R.string.loading)
                .show()
            val isNoBitmap = withContext(Dispatchers.IO) {
                try {
                    // Wrapping the Python call in Result carries any exception back to the main
                    // thread as a failure instead of ending the coroutine.
                    Result.success(
                        Python.getInstance().getModule("bitmap_font")
                            .callAttrThrows("nobitmapfont", filePath).toBoolean()
                    )
                } catch (e: Exception) {
                    Result.failure<Boolean>(e)
                }
            }
            mProgressDialog.dismiss()
            // A failure shows the exception message and closes the screen.
            isNoBitmap.onFailure { ex ->
                Toast.makeText(this@FontConverterActivity, ex.message, Toast.LENGTH_SHORT)
                    .show()
                vibrate()
                finish()
            }.onSuccess {
                // False means the font is bitmap-only, so the screen closes; true leaves it open
                // for conversion.
                if (!it) {
                    Toast.makeText(
                        this@FontConverterActivity,
                        getString(R.string.not_support_bitmap_font, fileName),
                        Toast.LENGTH_SHORT
                    ).show()
                    vibrate()
                    finish()
                }
            }
        }
        NativeAdManager(binding.adContainer)
    }

    fun convert(list: List<String>) {
        // The lambda runs with the converted file's URL, and everything inside it happens only
        // after FontKeConverter calls back.
        FontKeConverter(this, lifecycleScope)
            .convert(fileName, File(filePath), list.toTypedArray()) { url ->
                val mainFolder = File(
                    PathConstants.getFontConverterDir(this),
                    File(fileName).nameWithoutExtension
                )
                mainFolder.ensureDirectoryExists()
                // The download is tied to lifecycleScope and saved straight into the font's own
                // folder under the converter directory.
                val task = lifecycleScope.download(url, savePath = mainFolder.path)
                val progress = MyProgressDialog.Builder(this).show()
                task.progress().onStart {
                    progress.setMessage(getString(R.string.preparing))
                }.onEach { s ->
                    progress.setMessage(getString(R.string.converting, s.percentStr()))
                    // Extraction starts once the task reports Succeed or the percentage reaches
                    // 100.
                    if (task.getState() is State.Succeed || s.percent().toInt() >= 100) {
                        val zippedFile = task.file()!!
                        try {
                            // Extract the downloaded archive into the output folder
                            withContext(Dispatchers.IO) {
                                // The trailing separator stops a sibling folder from passing the
                                // prefix test: with mainFolder /x/Foo, an entry ../FooBar/a
                                // resolves to /x/FooBar/a, which does not start with /x/Foo/.
                                val targetPath = mainFolder.canonicalPath + File.separator
                                ZipFile(zippedFile).use { zipFile ->
                                    zipFile.entries().asSequence().forEach { zipEntry ->
                                        val outFile = File(mainFolder, zipEntry.name)
                                        // Entries that resolve outside the output folder are
                                        // skipped and never written.
                                        if (!outFile.canonicalPath.startsWith(targetPath)) {
                                            return@forEach
                                        }
                                        // Folder entries become folders, and a file's folders are
                                        // made before it is written.
                                        if (zipEntry.isDirectory) {
                                            outFile.mkdirs()
                                            return@forEach
                                        }
                                        // The parent is never null here, because the entry
                                        // resolves to a path inside mainFolder.
                                        outFile.parentFile!!.mkdirs()
                                        zipFile.getInputStream(zipEntry).use { input ->
                                            outFile.outputStream()
                                                .use { output ->
                                                    input.copyTo(output)
                                                }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Extraction errors are only printed, so the archive is still deleted
                            // and the exported dialog still appears, possibly over a partly filled
                            // folder.
                            e.printStackTrace()
                        }
                        zippedFile.delete()
                        progress.dismiss()
                        this.vibrate()
                        // The user is pointed at the folder, not at the deleted archive.
                        Constants.showExportedDialog(this, mainFolder)
                    }
                }.launchIn(this.lifecycleScope)
                task.start()
            }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing Up through the dispatcher makes it use the same two-press exit gate as the Back
        // button.
        onBackPressedDispatcher.onBackPressed()
        return super.onSupportNavigateUp()
    }
}
