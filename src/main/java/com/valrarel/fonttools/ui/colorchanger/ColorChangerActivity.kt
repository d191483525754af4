/*
 * Shows the glyphs of a font file in a grid, filters them by block, lets the user select them and
 * attach colors, and offers a names dialog. Loading starts in onCreate: colorChanger.dump(path)
 * runs on the lifecycle scope, and on success the typeface, a copied glyph list and the block list
 * go through the view model's LiveData into the two adapters. filteredItems is the shared store:
 * block filtering reads from it, and the adapter holds the same CharItem objects, so colors set
 * through the adapter reach it. A selection tracker drives an action mode whose title counts the
 * selected glyphs.
 */
package com.valrarel.fonttools.ui.colorchanger

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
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
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.adapter.glyphremover.blocks.LanguageBlockAdapter
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsAdapter
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverItemsLookup
import com.valrarel.fonttools.adapter.glyphremover.main.GlyphRemoverKeyProvider
import com.valrarel.fonttools.compat.showNamesDialog
import com.valrarel.fonttools.databinding.ActivityColorChangerBinding
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.model.LanguageBlockItem
import com.valrarel.fonttools.model.NameItem
import com.valrarel.fonttools.utils.ColorChanger
import kotlinx.coroutines.launch

class ColorChangerActivity : ZFontBaseActivity(),
    ActionMode.Callback,
    GlyphRemoverItemsAdapter.OnItemClick,
    MenuProvider {
    /**
     * Obtained lazily through ViewModelProvider, so the glyph and block lists live in the view
     * model and are kept when the activity is recreated.
     */
    private val viewModel: ColorChangerViewModel by lazy {
        ViewModelProvider(this)[ColorChangerViewModel::class.java]
    }

    /**
     * Routes the toolbar up arrow through the back dispatcher, so it reaches the press-back-again
     * callback registered in onCreate, then returns the superclass result.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return super.onSupportNavigateUp()
    }

    var name: String? = null
    lateinit var binding: ActivityColorChangerBinding
    lateinit var typeface: Typeface
    lateinit var tracker: SelectionTracker<Long>
    /**
     * Non-null only while the selection action mode is open; the selection observer uses null to
     * decide whether to start one.
     */
    var actionMode: ActionMode? = null
    private lateinit var exitSnackBar: Snackbar

    val colorChanger = ColorChanger(this)
    val languageAdapter = LanguageBlockAdapter(this)

    val gridLayoutManager = GridLayoutManager(this, Constants.getColumnCount())
    val glyphAdapter = GlyphRemoverItemsAdapter()
    /**
     * Despite the name, holds copies of every glyph from colorChanger, not just the current block;
     * block filtering starts from it.
     */
    val filteredItems: ArrayList<CharItem> = ArrayList()

    fun refreshItems() {
        filteredItems.clear()
        // Each char is copied so color edits never touch colorChanger.chars; toMutableList makes a
        // new list but shares the CharItem objects, so a color set on an adapter item also lands
        // in filteredItems.
        filteredItems.addAll(colorChanger.chars.map { it.copy() })
        viewModel.colorLiveData.value = filteredItems.toMutableList()
    }

    fun selectDefaultTab() {
        binding.bottomNavigation.selectedItemId = R.id.mHome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both PATH and NAME extras are required; a missing one throws here, before the layout is
        // set.
        val path = intent.getStringExtra("PATH")!!
        name = intent.getStringExtra("NAME")!!
        binding = ActivityColorChangerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Registers this activity as the provider of its options menu.
        addMenuProvider(this)

        languageAdapter.apply {
            onSelectListener = object : LanguageBlockAdapter.OnSelect {
                override fun onSelect(item: LanguageBlockItem) {
                    val block = item.name

                    // The block named "All" bypasses the filter; any other name keeps only glyphs
                    // whose block matches exactly, e.g. a block holding 5 glyphs submits a 5-item
                    // list.
                    val isAllSelected = block == "All"
                    val blockFiltered = filteredItems.filter {
                        isAllSelected || it.block == block
                    }
                    println(blockFiltered.fold("") { acc, it -> acc + it.code })
                    viewModel.colorLiveData.value = blockFiltered.toMutableList()
                }
            }
        }
        binding.blocksRecyclerView.apply {
            layoutManager =
                LinearLayoutManager(this@ColorChangerActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = languageAdapter
        }

        val blocksLiveData = viewModel.blocksLiveData
        // Seeds an empty list only when the view model has none yet, so a recreated activity keeps
        // the blocks it already loaded.
        if (blocksLiveData.value == null) {
            blocksLiveData.value = ArrayList()
        }
        blocksLiveData.observe(this) {
            languageAdapter.submitList(it)
        }

        glyphAdapter.onItemClick = this

        binding.recyclerView.apply {
            adapter = glyphAdapter
            layoutManager = gridLayoutManager
        }

        val selectionTag = getString(R.string.selectionTag)
        // Selection keys are the glyph ids as Long values, mapped through the key provider, and
        // the predicate allows any item to be selected.
        tracker =
            SelectionTracker.Builder(
                selectionTag,
                binding.recyclerView,
                GlyphRemoverKeyProvider(glyphAdapter),
                GlyphRemoverItemsLookup(binding.recyclerView),
                StorageStrategy.createLongStorage(),
            ).withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()
        tracker.addObserver(
            object : SelectionTracker.SelectionObserver<Long>() {
                // The first state change opens the action mode without a count; later changes set
                // the title to the count or close the mode at zero. E.g. selecting one glyph opens
                // it, a second sets the title for 2, deselecting both finishes it.
                override fun onItemStateChanged(key: Long, selected: Boolean) {
                    // show or hide action mode
                    if (actionMode == null) {
                        actionMode = startSupportActionMode(this@ColorChangerActivity)
                    } else {
                        val count = tracker.selection.size()
                        if (count > 0) {
                            actionMode!!.title = getString(R.string.title_edit_row_count, count)
                        } else {
                            actionMode!!.finish()
                        }
                    }
                }
            },
        )
        glyphAdapter.selectionTracker = tracker
        val colorLiveData = viewModel.colorLiveData
        // As with the blocks, an existing list in the view model is kept.
        if (colorLiveData.value == null) {
            colorLiveData.value = ArrayList()
        }
        colorLiveData.observe(this) {
            glyphAdapter.submitList(it)
        }
        lifecycleScope.launch {
            // dump parses the font at path; its Result decides whether the grid is filled or a
            // toast is shown.
            val result = colorChanger.dump(path)
            result.onSuccess {
                // When wordRemover is set the CBDT check is skipped and the font is treated as
                // non-CBDT.
                val isCBDT =
                    if (colorChanger.wordRemover) {
                        false
                    } else {
                        colorChanger.module.callAttr("is_cbdt_font").toBoolean()
                    }

                if (isCBDT) {
                    // A CBDT font is never loaded into the grid: the progress bar stays up and the
                    // dialog's positive button goes to ColorChangerDialogListener with 0.
                    MaterialStyledDialog
                        .Builder(this@ColorChangerActivity)
                        .setCancelable(true)
                        .autoDismiss(false)
                        .setHeaderColor(R.color.osxRed)
                        .setIcon(R.drawable.ic_outline_error_outline_24)
                        .setTitle(R.string.cbdt_font_title)
                        .setDescription(R.string.cbdt_font_description)
                        .setPositiveText(R.string.ok)
                        .onPositive(ColorChangerDialogListener(this@ColorChangerActivity, 0))
                        .show()
                } else {
                    // Prefers the typeface colorChanger already holds and only falls back to
                    // reading the file again.
                    typeface = colorChanger.typeface ?: Typeface.createFromFile(path)
                    glyphAdapter.typeface = typeface
                    binding.progressBar.isVisible = false
                    // Items appear only after typeface is assigned, so onItemClicked never reads
                    // the lateinit typeface before it is set.
                    refreshItems()

                    viewModel.blocksLiveData.value = colorChanger.blocks
                }
            }
            result.onFailure {
                // On failure only a toast appears; the progress bar stays visible and the grid
                // stays empty.
                Toast.makeText(this@ColorChangerActivity, it.message, Toast.LENGTH_SHORT).show()
            }
        }

        binding.bottomNavigation.setOnItemSelectedListener(ColorChangerMenuListener(this))

        exitSnackBar =
            Snackbar.make(binding.recyclerView, R.string.press_back_again_to_exit, Snackbar.LENGTH_SHORT)
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                // The first back press shows the snackbar; a second press while it is still shown
                // finishes the activity.
                override fun handleOnBackPressed() {
                    if (exitSnackBar.isShown) {
                        finish()
                    } else {
                        exitSnackBar.show()
                    }
                }
            },
        )
    }

    override fun onPrepareMenu(menu: Menu) {
    }

    override fun onDestroy() {
        // Tells the module to destroy before the superclass teardown runs.
        colorChanger.module.callAttr("destroy")
        super.onDestroy()
    }

    override fun onMenuClosed(menu: Menu) {
    }

    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean {
        val inflater: MenuInflater = mode.menuInflater
        inflater.inflate(
            R.menu.menu_char_remover_action,
            menu,
        )
        // Reuses the remover's action menu with its first item hidden, leaving select-all to
        // onActionItemClicked.
        menu.getItem(0).isVisible = false
        return true
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean = true

    override fun onActionItemClicked(
        mode: ActionMode,
        item: MenuItem,
    ): Boolean =
        when (item.itemId) {
            R.id.mSelectAll -> {
                // Toggles on whether every listed glyph is selected: with 10 glyphs and 3
                // selected, all 10 become selected and the icon turns to deselect; with 10 of 10,
                // all are cleared, which drops the count to zero and the observer closes the mode.
                val allSelected = tracker.selection.size() == glyphAdapter.currentList.size
                val keys = ArrayList<Long>()
                glyphAdapter.currentList.forEach {
                    keys.add(it.id)
                }
                tracker.setItemsSelected(keys, !allSelected)
                item.setIcon(if (allSelected) R.drawable.ic_select_all else R.drawable.ic_deselect_all)
                true
            }
            else -> false
        }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clears the selection and nulls actionMode so the next selection change opens a fresh
        // action mode.
        tracker.clearSelection()
        actionMode = null
    }

    override fun onCreateMenu(
        menu: Menu,
        menuInflater: MenuInflater,
    ) {
        menuInflater.inflate(R.menu.menu_color_changer, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        when (menuItem.itemId) {
            R.id.mEdit -> {
                // The activity's name goes first, followed by a copy of colorChanger.names, so the
                // insert at index 0 leaves the original list untouched.
                showNamesDialog(
                    this,
                    ArrayList(colorChanger.names).apply {
                        add(0, NameItem(name!!))
                    },
                )
                true
            }
            else -> false
        }

    override fun onItemClicked(
        item: CharItem,
        position: Int,
    ) {
        // Unassigned code points give a null name, so item.name is used; a code point with no
        // Unicode block shows "Unknown".
        val name = Character.getName(item.codePoint) ?: item.name
        val uniBlock = Character.UnicodeBlock.of(item.codePoint)?.toString() ?: "Unknown"
        // Lowercase hex without padding, e.g. code point 233 gives "U+e9".
        val uniCode = String.format("U+%x", item.codePoint)
        // Round icon of the glyph drawn in its own color, or the default icon color when none is
        // set, on a white background.
        val drawable: TextDrawable =
            TextDrawable
                .builder()
                .beginConfig()
                .textColor(
                    if (item.color == null) {
                        ContextCompat.getColor(this, R.color.fontIconDefaultColor)
                    } else {
                        ZColorPicker.parseHex(item.color!!)
                    },
                )
                .useFont(typeface)
                .endConfig()
                .buildRound(item.code, Color.WHITE)
        // Button texts follow the color state: an uncolored glyph offers add and cancel, a colored
        // one change and remove; the two listeners are built with different argument orders.
        MaterialStyledDialog
            .Builder(this@ColorChangerActivity)
            .setTitle(name)
            .setIcon(drawable)
            .setDescription(getString(R.string.unicode_info, uniBlock, uniCode))
            .setPositiveText(if (item.color == null) R.string.add_color else R.string.change_color)
            .setCancelable(true)
            .onPositive(ColorChangerClickListener(this@ColorChangerActivity, item, position))
            .setNegativeText(if (item.color == null) R.string.cancel else R.string.remove_color)
            .onNegative(ColorChangerClickListener(item, this@ColorChangerActivity, position))
            .show()
    }
}
