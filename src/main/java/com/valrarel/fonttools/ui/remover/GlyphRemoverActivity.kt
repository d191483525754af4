/*
 * Loads a font file, shows its glyphs in a grid that can be filtered by language block, and lets
 * the user move glyphs to a trash and export a new font without them. glyphRemover.dump fills
 * glyphRemover.chars and blocks, and the ViewModel's items and blocks LiveData feed the grid and
 * tab adapters. Glyphs are trashed one at a time from a detail dialog, in groups from the
 * selection action mode, or through BulkRemove, and restored through TrashManager. The visible set
 * is always chars minus trashManager.items; filterByLanguage and updateLanguageCounts recompute
 * from it after every move. Export builds from that same set.
 */
package com.valrarel.fonttools.ui.remover

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amulyakhare.textdrawable.TextDrawable
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.material.snackbar.Snackbar
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.ActionDispatcher
import com.valrarel.fonttools.ActionClickListener
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.adapter.glyphremover.blocks.LanguageBlockAdapter
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.RemoveListener
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsAdapter
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsLookup
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverKeyProvider
import com.valrarel.fonttools.adapter.glyphremover.trash.TrashAdapter
import com.valrarel.fonttools.compat.BulkRemove
import com.valrarel.fonttools.compat.TrashManager
import com.valrarel.fonttools.compat.showNamesDialog
import com.valrarel.fonttools.databinding.ActivityGlyphRemoverBinding
import com.valrarel.fonttools.ensureDirectoryExists
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.model.LanguageBlockItem
import com.valrarel.fonttools.model.NameItem
import com.valrarel.fonttools.utils.GlyphRemover
import com.valrarel.fonttools.views.MyProgressDialog
import java.io.File
import kotlinx.coroutines.launch

/**
 * Acts as its own grid click listener and selection action-mode callback, so item taps and mode
 * events all come back to this instance.
 */
class GlyphRemoverActivity : ZFontBaseActivity(),MenuProvider,
    GlyphRemoverItemsAdapter.OnItemClick,
    ActionMode.Callback {
    private lateinit var binding : ActivityGlyphRemoverBinding
    private lateinit var typeface : Typeface
    /**
     * The ViewModel outlives configuration changes, so the null checks in onCreate seed empty
     * lists only the first time, and a recreated activity keeps its items and tabs.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(GlyphRemoverViewModel::class.java) }
    private lateinit var fontName : String
    private val itemsAdapter = GlyphRemoverItemsAdapter()
    /**
     * The column count is read once, when the field is built, and not again for this instance.
     */
    private val gridLayoutManager  = GridLayoutManager(this, Constants.getColumnCount())
    private lateinit var tracker: SelectionTracker<Long>
    lateinit var bulkRemove : BulkRemove
    lateinit var trashManager : TrashManager
    private lateinit var exitSnackBar: Snackbar
    val languageBlockAdapter = LanguageBlockAdapter(this)
    val glyphRemover = GlyphRemover(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required: a missing PATH or NAME makes the !! throw and the activity
        // fails in onCreate.
        val path = intent.getStringExtra("PATH")!!
        fontName = intent.getStringExtra("NAME")!!
        binding = ActivityGlyphRemoverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        addMenuProvider(this)
        // The same typeface is shared with the grid adapter, TrashManager, BulkRemove and the
        // detail dialog icon, so all of them draw glyphs in the loaded font.
        typeface = Typeface.createFromFile(path)

        languageBlockAdapter.onSelectListener = LanguageBlockAdapter.OnSelect {
            filterByLanguage(it.name)
        }
        binding.languageList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.languageList.adapter = languageBlockAdapter
        if (viewModel.blocks.value == null) viewModel.blocks.value = arrayListOf()
        viewModel.blocks.observe(this) {
            languageBlockAdapter.submitList(it)
        }

        itemsAdapter.onItemClick = this
        itemsAdapter.typeface = typeface
        binding.recyclerView.adapter = itemsAdapter
        binding.recyclerView.layoutManager = gridLayoutManager
        // Keys are Long ids from GlyphRemoverKeyProvider, and long storage lets the tracker save
        // and restore the selection as longs.
        val builder = SelectionTracker.Builder(
            getString(R.string.selection_key),
            binding.recyclerView,
            GlyphRemoverKeyProvider(itemsAdapter),
            GlyphRemoverItemsLookup(binding.recyclerView),
            StorageStrategy.createLongStorage()
        )
        builder.withSelectionPredicate(SelectionPredicates.createSelectAnything())
        tracker = builder.build()
        tracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onItemStateChanged(key: Long, selected: Boolean) {
                // A new action mode starts only while actionMode is null. onDestroyActionMode
                // resets it to null, so the next selection starts a fresh one.
                if (actionMode == null) {
                    // The first selected item only starts the mode; the title with the count is
                    // set from the second selection change onwards.
                    actionMode = delegate.startSupportActionMode(this@GlyphRemoverActivity)
                } else {
                    // The count is recomputed from the tracker on each change, e.g. 3 keys gives a
                    // title showing 3, and reaching 0 finishes the mode, which runs
                    // onDestroyActionMode.
                    val selected = tracker.selection.size()
                    if (selected > 0) {
                        actionMode!!.title = getString(R.string.selections_zfont, selected)
                    } else actionMode!!.finish()
                }
            }
        })
        itemsAdapter.selectionTracker = tracker
        if (viewModel.items.value == null) viewModel.items.value = arrayListOf()
        viewModel.items.observe(this) {
            itemsAdapter.submitList(it)
        }
        // The badge lives on the trash nav item, and TrashManager refreshes its number through
        // updateBadgeCount.
        val badge = binding.bottomNav.getOrCreateBadge(R.id.nav_trash_manager)
        trashManager = TrashManager(this, typeface, badge).apply {
            dismissListener = GlyphRemoverDismissListener(this@GlyphRemoverActivity, 0)
            restoreListener = object : TrashAdapter.OnRestore {
                override fun onRestoreItem(position: Int) {
                    // Remember selected tab
                    val langItem = languageBlockAdapter.currentList[languageBlockAdapter.selectedPosition]
                    val curlang = langItem.name

                    // The position comes from the trash adapter, whose list is always submitted as
                    // a copy of trashManager.items, so the index points at the same element in
                    // both.
                    val findTrashItem = trashManager.items[position]
                    trashManager.items.remove(findTrashItem)
                    trashManager.updateBadgeCount()
                    // A fresh copy is submitted so the ListAdapter sees a new list instance and
                    // diffs it against the old one.
                    trashManager.adapter.submitList(trashManager.items.toList())

                    // Re-apply the selected language tab
                    filterByLanguage(curlang)
                    updateLanguageCounts()
                }

                override fun onRestoreAll() {
                    trashManager.items.clear()
                    trashManager.updateBadgeCount()
                    trashManager.adapter.submitList(trashManager.items.toList())
                    // With the trash empty, the full chars list is the visible set, so it is
                    // pushed straight to the grid.
                    viewModel.setItems(glyphRemover.chars)

                    // If user was on a specific language tab, select "All" and scroll to top
                    val currentLangItem = languageBlockAdapter.currentList[languageBlockAdapter.selectedPosition]
                    if (currentLangItem.name != "All") {
                        languageBlockAdapter.selectedPosition = 0
                        // selectedPosition is changed directly, so the whole tab list is redrawn
                        // to move the highlight; post defers this until the current layout pass is
                        // done.
                        this@GlyphRemoverActivity.binding.languageList.post {
                            languageBlockAdapter.notifyDataSetChanged()
                            this@GlyphRemoverActivity.binding.languageList.scrollToPosition(0)
                        }
                    }
                    updateLanguageCounts()
                }
            }
        }

        // dump runs in the lifecycle scope, so it is cancelled with the activity. On failure the
        // progress bar stays visible and the grid stays empty, and only a toast shows the error
        // message.
        lifecycleScope.launch {
            val metadataResult = glyphRemover.dump(path)
            metadataResult.fold(
                onSuccess = {
                    binding.progressBar.visibility = View.GONE
                    viewModel.setItems(glyphRemover.chars)
                    viewModel.blocks.value = glyphRemover.blocks
                },
                onFailure = {
                    Toast.makeText(this@GlyphRemoverActivity,it.message,Toast.LENGTH_SHORT).show()
                }
            )
        }

        bulkRemove = BulkRemove(this, typeface).apply {
            dismissListener = GlyphRemoverDismissListener(this@GlyphRemoverActivity, 1)
            removeListener = object : RemoveListener {
                override fun onRemove(items: Collection<CharItem>) {
                    // An empty collection trashes nothing and shows a hint instead.
                    if (items.isNotEmpty()) {
                        moveToTrash(items)
                    } else Toast.makeText(this@GlyphRemoverActivity, R.string.select_some_fonts_zfont, Toast.LENGTH_SHORT).show()
                }
            }
        }
        binding.bottomNav.setOnItemSelectedListener(ActionDispatcher(14, this))
        exitSnackBar = Snackbar.make(binding.recyclerView, R.string.press_back_again_to_exit, Snackbar.LENGTH_SHORT)
        // A first back press only shows the snackbar. A second one while it is still shown
        // finishes the activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (exitSnackBar.isShown) finish()
                else exitSnackBar.show()
            }
        })
    }

    override fun onDestroy() {
        // The helper's module is told to destroy before the activity itself is torn down.
        glyphRemover.module.callAttr("destroy")
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through the back dispatcher, so it follows the same press-twice rule as the back
        // button.
        onBackPressedDispatcher.onBackPressed()
        return super.onSupportNavigateUp()
    }
    override fun onPrepareMenu(menu: Menu) {}
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.glyph_remover,menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
       return when(item.itemId) {
           R.id.names -> {
               // A copy of the names list is shown with the font name inserted at index 0, so
               // glyphRemover.names itself is not changed.
               showNamesDialog(this, ArrayList(glyphRemover.names).apply { add(0, NameItem(fontName)) })
               true
           }
           else -> false
       }
    }

    override fun onItemClicked(item: CharItem,position : Int) {
        // Character.getName returns null for unassigned code points, and the item's own name is
        // used then. A code point with no Unicode block shows as "Unknown". The format gives
        // lowercase hex with no padding, e.g. 0x41 gives "U+41".
        val name = Character.getName(item.codePoint) ?: item.name
        val block = Character.UnicodeBlock.of(item.codePoint)?.toString() ?: "Unknown"
        val code = String.format("U+%x", item.codePoint)
        val builder = TextDrawable.builder().beginConfig()
        // Items without their own colour use colorPrimary as the glyph colour.
        builder.textColor(if (item.color == null) {
            ContextCompat.getColor(this, R.color.colorPrimary)
        } else {
            ZColorPicker.parseHex(item.color!!)
        })
        builder.useFont(typeface)
        // The glyph's own text is drawn on a round white badge in the loaded typeface.
        val drawable = builder.endConfig().buildRound(item.code, Color.WHITE)
        MaterialStyledDialog.Builder(this).apply {
            setTitle(name)
            setIcon(drawable)
            setDescription(getString(R.string.unicode_info, block,code))
            setPositiveText(R.string.trash_zfont)
            withDialogAnimation(true)
            setNegativeText(R.string.cancel)
            onPositive(ActionClickListener(this@GlyphRemoverActivity, 2, item))
            show()
        }
    }

    private var actionMode: ActionMode? = null
    /**
     * Returning true lets the mode be shown with the trash and select-all actions.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.extension_menu_action_mode,menu)
        return true
    }

    override fun onMenuClosed(menu: Menu) {}
    override fun onDestroyActionMode(mode: ActionMode) {
        // The selection is cleared and actionMode is reset, so the next selected item starts a new
        // mode.
        tracker.clearSelection()
        actionMode = null
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val adapter = itemsAdapter
        when(item.itemId){
            R.id.trash -> {
                val visibleItems = adapter.currentList
                // Only items in the current tab's list are matched, so a selected key with no item
                // in that list is not trashed.
                val selected = visibleItems.filter { tracker.selection.contains(it.id) }
                moveToTrash(selected)
                actionMode!!.finish()
                return true
            }
            R.id.select_all -> {
                // This toggles: if every listed item is selected, all are deselected, otherwise
                // all are selected. For example, with 10 listed and 4 selected, all 10 become
                // selected.
                val allSelected = tracker.selection.size() == adapter.currentList.size
                val allKeys = adapter.currentList.map { it.id }
                tracker.setItemsSelected(allKeys, !allSelected)
                item.setIcon(if (allSelected) R.drawable.ic_check_box_zfont else R.drawable.ic_check_box_outline_zfont)
                return true
            }
        }
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = true
    /**
     * Items are removed from the list shown now, not rebuilt from chars, so the current tab filter
     * stays in place. removeAll and the later contains checks depend on CharItem equality.
     */
    fun moveToTrash(items: Collection<CharItem>) {
        trashManager.items.addAll(items)
        trashManager.updateBadgeCount()
        val list = ArrayList<CharItem>(itemsAdapter.currentList).apply { removeAll(items) }
        viewModel.setItems(list)
        Toast.makeText(this, getString(R.string.removed_zfont, items.size), Toast.LENGTH_SHORT).show()
        updateLanguageCounts()
    }

    /**
     * This keeps the order of glyphRemover.chars. Each glyph is checked against the whole trash
     * list with contains.
     */
    fun getVisibleItems(): ArrayList<CharItem> {
        return ArrayList(glyphRemover.chars.filter { item ->
            !trashManager.items.contains(item)
        })
    }

    /**
     * Counts are rebuilt only for tabs already in the adapter, keeping their order and names. For
     * example, with 120 visible glyphs, 30 of them in block "Latin", the tabs read All 120 and
     * Latin 30.
     */
    private fun updateLanguageCounts() {
        val visible = getVisibleItems()
        val newlist = ArrayList<LanguageBlockItem>()
        val adapterList = languageBlockAdapter.currentList

        for (oldItem in adapterList) {
            val count = if (oldItem.name == "All") visible.size else visible.filter { it.block == oldItem.name }.size
            newlist.add(LanguageBlockItem(count, oldItem.name))
        }
        viewModel.blocks.value = newlist
    }

    private fun filterByLanguage(name: String) {
        // "All" must match the name of the catch-all tab exactly. Any other name keeps only the
        // visible glyphs whose block equals it.
        val newList = if (name == "All") getVisibleItems() else ArrayList(getVisibleItems().filter { it.block == name })
        viewModel.setItems(newList.toList())
    }

    fun selectBottomItem() {
        // Setting selectedItemId goes through the bottom navigation's selection, as a tap on the
        // home item would.
        binding.bottomNav.selectedItemId = R.id.mHome
    }

    companion object {
        const val defaultEmptyCount = 0

        @JvmStatic
        fun exportFont(activity: GlyphRemoverActivity) {
            // Only the name and extension of the NAME extra are used, e.g. "Roboto.ttf" gives the
            // base "Roboto" and the extension "ttf".
            val fontFile = File(activity.fontName)
            // Exports go to a GlyphRemover folder under the app's base directory, created before
            // the overwrite check.
            val glyphDir = File(PathConstants.getBaseDir(activity), "GlyphRemover")
            glyphDir.ensureDirectoryExists()

            // The block runs only once confirmOverwrite has settled on a target file, which it
            // passes in as newFile.
            Constants.confirmOverwrite(
                activity,
                glyphDir,
                fontFile.nameWithoutExtension,
                fontFile.extension
            ) { newFile ->
                activity.lifecycleScope.launch {
                    val progress = MyProgressDialog.Builder(activity).show()
                    // Every glyph not in the trash is kept, whatever tab is selected.
                    val result = activity.glyphRemover.build(newFile, activity.getVisibleItems())
                    // The progress dialog is dismissed before the result is handled, on success
                    // and on failure alike.
                    progress.dismiss()
                    
                    // Success shows the exported-file dialog. Failure prints the message and shows
                    // it in a toast.
                    result.fold(
                        onSuccess = { Constants.showExportedDialog(activity, newFile) },
                        onFailure = {
                            println(it.message)
                            Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                        }
                    )
                }
            }
        }
    }
}
