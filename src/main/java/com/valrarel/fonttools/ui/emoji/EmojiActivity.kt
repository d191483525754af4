/*
 * Unpacks an emoji font into a per-project folder, shows the extracted PNG bitmaps in a grid, and
 * repacks the folder into a TTF on export. onCreate reads the input path and project name from the
 * intent, sets up the back handling, grid and export button, then decides whether to unpack, ask
 * about an existing project, or reuse it. unpack and exportFont each run on the main-thread
 * lifecycle scope, show the shared lazy progress dialog around an EmojiTool call, and then dismiss
 * it. The grid is rebuilt by updateItem after a successful unpack and on every resume. baseName
 * must be set before getEmojiDir is used, because every path here is built from it.
 */
package com.valrarel.fonttools.ui.emoji

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.material.snackbar.Snackbar
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.databinding.ActivityEmojiBinding
import com.valrarel.fonttools.ensureDirectoryExists
import com.valrarel.fonttools.utils.EmojiTool
import com.valrarel.fonttools.views.MyProgressDialog
import io.noties.markwon.Markwon
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiActivity : ZFontBaseActivity(), MenuProvider {
    companion object {
        /**
         * Asks Constants.confirmOverwrite about a "ttf" target named baseName in the project
         * folder, and in its callback repacks to the chosen target. A non-null result file opens
         * the exported dialog, a failure shows its message in an alert, and the progress dialog is
         * dismissed after either outcome.
         */
        fun exportFont(activity: EmojiActivity) {
            val outputPath = activity.getEmojiDir()
            val baseName = activity.baseName

            Constants.confirmOverwrite(activity, outputPath, baseName, "ttf") { exported ->
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    getProgressDialog(activity).setMessage(activity.getString(R.string.repacking))
                    getProgressDialog(activity).apply {
                        builder.message?.let { setMessage(it) }
                        dialog.show()
                    }
                    activity.emojiTool.repack(exported).apply {
                        onSuccess { file ->
                            file?.let { Constants.showExportedDialog(activity, it) }
                        }
                        onFailure {
                            AlertDialog.Builder(activity).setMessage(it.message).show()
                        }
                    }
                    getProgressDialog(activity).dismiss()
                }
            }
        }

        /**
         * Reads the lazy property, so the first call creates the dialog.
         */
        private fun getProgressDialog(activity: EmojiActivity) = activity.progressDialog
    }

    /**
     * Routes the toolbar up arrow through the back dispatcher, so it uses the same
     * press-twice-to-exit callback as the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()

        return super.onSupportNavigateUp()
    }

    /**
     * These three lateinit fields are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityEmojiBinding
    lateinit var inputFile: File
    lateinit var baseName: String

    private val emojiTool by lazy { EmojiTool(this) }
    private val progressDialog by lazy { MyProgressDialog(MyProgressDialog.Builder(this)) }
    private lateinit var exitSnackBar: Snackbar

    /**
     * Builds the emoji tool root plus baseName and calls ensureDirectoryExists on it each time it
     * is called.
     */
    fun getEmojiDir() = File(PathConstants.getEmojiToolDir(this), baseName).apply { ensureDirectoryExists() }
    fun showInfoDialog() {
        MaterialStyledDialog.Builder(this)
            .setCancelable(true)
            .withIconAnimation(false)
            .setHeaderDrawable(R.drawable.emoji)
            .setTitle(baseName)
            .setDescription(Markwon.create(this).toMarkdown(getString(R.string.emoji_info, File(getEmojiDir(), "bitmaps").path)))
            .setPositiveText(R.string.ok).show()
    }
    fun unpack() {
        lifecycleScope.launch(Dispatchers.Main) {
            getProgressDialog(this@EmojiActivity).setMessage(getString(R.string.unpacking))
            getProgressDialog(this@EmojiActivity).apply {
                builder.message?.let { setMessage(it) }
                dialog.show()
            }

            // On success the grid refresh runs in its own coroutine, and the info dialog is
            // skipped when the input file name contains "zmoji". On failure a toast shows the
            // error message, or an empty string if there is none, and the activity closes.
            emojiTool.unpack(inputFile, getEmojiDir()).apply {
                if (isSuccess) {
                    lifecycleScope.launch {
                        updateItem()
                    }
                    //show info dialog for not zmoji
                    if (!inputFile.name.contains("zmoji"))  showInfoDialog()
                } else {
                    Toast.makeText(this@EmojiActivity, exceptionOrNull()?.message.orEmpty(), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            // Reached after both branches, so the dialog is dismissed whether unpacking succeeded
            // or not.
            getProgressDialog(this@EmojiActivity).dismiss()
        }
    }
    private suspend fun updateItem() {
        withContext(Dispatchers.IO) {
            // Walks the bitmaps folder on the IO dispatcher and keeps each .png file with its
            // modification time. If the folder is absent, nothing passes the filter and an empty
            // list is submitted, back on the caller's context.
            File(getEmojiDir(), "bitmaps").walkTopDown().mapNotNull {
                if (it.isFile && it.extension == "png") {
                    EmojiItem(it, it.lastModified())
                } else null
            }.toList()
        }.also { adapter.submitList(it) }
    }

    private val adapter = EmojiAdapter()

    fun onSetupUi() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are asserted non-null, so starting this activity without PATH or NAME
        // crashes here.
        inputFile = File(intent.getStringExtra("PATH")!!)
        baseName = intent.getStringExtra("NAME")!!

        binding = ActivityEmojiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.apply {
            //sets
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            addMenuProvider(this@EmojiActivity)
            //listener
            onBackPressedDispatcher.addCallback(this@EmojiActivity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (exitSnackBar.isShown) finish() else exitSnackBar.show()
                }
            })
            //init
            exitSnackBar = Snackbar.make(binding.emojiRecyclerView, R.string.press_again_back_to_exit, Snackbar.LENGTH_SHORT)
            binding.emojiRecyclerView.adapter = adapter
            binding.emojiRecyclerView.layoutManager = GridLayoutManager(this@EmojiActivity, Constants.getColumnCount())
            binding.changeFlag.setOnClickListener {
                exportFont(this@EmojiActivity)
            }

            //work
            if (EmojiTool.getFontFile(getEmojiDir()) == null) {
                unpack()
            } else if (!EmojiTool.isSupportedFile(inputFile)) {
                MaterialStyledDialog.Builder(this@EmojiActivity)
                    .setCancelable(true)
                    .setHeaderColor(R.color.colorPrimaryDark)
                    .setHeaderDrawable(R.drawable.warning)
                    .setDescription(getString(R.string.emoji_pj_exists, baseName))
                    .setPositiveText(R.string.convert)
                    .onPositive {
                        unpack()
                    }
                    .setNegativeText(R.string.cancel)
                    .onNegative {
                        finish()
                    }
                    .setNeutralText(R.string.hide)
                    .onNeutral {
                        // Keeps the existing project, so its source is the one exported.
                        emojiTool.ttx = EmojiTool.getFontFile(getEmojiDir())!!
                    }
                    .show()
            } else {
                // A project opened from the list: unpack only points the tool at its source.
                unpack()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading emojiTool here creates it if it was never used before "destroy" is called on its
        // module.
        emojiTool.module.callAttr("destroy")
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the bitmaps folder each time the activity resumes, so the grid reflects PNGs
        // changed while it was paused.
        lifecycleScope.launch {
            updateItem()
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.emoji_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Handle the menu selection
        return when (menuItem.itemId) {
            R.id.action_delete -> {
                EmojiTool.deleteProject(lifecycleScope, this, getEmojiDir(), null)
                true
            }
            R.id.info -> {
                showInfoDialog()
                true
            }
            else -> {
                // Returning false leaves unhandled items to other menu handlers.
                false
            }
        }
    }

    fun onReleaseResources() {

    }
}
