package com.valrarel.fonttools

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.valrarel.color_picker.ZColorPicker
import com.valrarel.fonttools.ui.colorchanger.ColorChangerActivity
import com.valrarel.fonttools.TestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ColorChangerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A picked document's uri, as a documents provider would serve it: its stream and display name. */
    private fun fontUri(chars: String, kind: String = "ttf"): Uri {
        val font = TestSupport.makeFont(File(app.filesDir, "Demo.ttf"), chars, kind)
        val uri = Uri.parse("content://test.documents/Demo.ttf")
        shadowOf(app.contentResolver).registerInputStream(uri, font.inputStream())
        shadowOf(app.contentResolver).setCursor(uri, object : BaseCursor() { // one row: the display name
            override fun getColumnIndex(column: String) = 0
            override fun moveToFirst() = true
            override fun getString(index: Int) = "Demo.ttf"
            override fun close() {}
        })
        return uri
    }

    /** Waits for the home screen to start the colour changer and starts it. */
    private fun changer(home: Activity): Activity {
        waitFor("the colour changer to start") { shadowOf(home).peekNextStartedActivity() != null }
        return TestSupport.launchActivity(shadowOf(home).nextStartedActivity)
    }

    private fun loaded(act: Activity) = (act as ColorChangerActivity).also { waitFor<Boolean>("the glyphs to load") { it.glyphAdapter.itemCount > 0 } }

    private fun open(font: File) = loaded(TestSupport.launchActivity(Intent(app, ColorChangerActivity::class.java)
        .putExtra("PATH", font.path).putExtra("NAME", font.name)))

    private fun nav(act: ColorChangerActivity, id: Int) {
        act.binding.bottomNavigation.selectedItemId = id
        ShadowLooper.idleMainLooper()
    }

    private fun click(dialog: MaterialDialog, which: WhichButton) {
        dialog.getActionButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun picker(act: ColorChangerActivity) = act.supportFragmentManager.findFragmentByTag("colorPicker") as ZColorPicker

    private fun set(picker: ZColorPicker) {
        (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Taps glyph cell [pos], then the dialog's add/change colour button; returns the colour picker it opens. */
    private fun pickFor(act: ColorChangerActivity, pos: Int): ZColorPicker {
        act.binding.recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        click(latestDialog(), WhichButton.POSITIVE)
        return picker(act)
    }

    private fun palette(picker: ZColorPicker, pos: Int) {
        picker.binding.palette.recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun homeButtonColoursGlyphsWithThePickerAndExportsColrFont() {
        val home = TestSupport.launchActivity(Intent(app, MainActivity::class.java))
        home.findViewById<RecyclerView>(R.id.content_main).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(home).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT, "*/*", false), listOf(pick.action, pick.type, pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)))
        assertEquals(listOf("font/ttf", "font/otf"), pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(fontUri("ABCDE")))
        val act = loaded(changer(home))
        assertEquals("ABCDE", act.glyphAdapter.currentList.joinToString("") { it.code })
        val colors = app.resources.getIntArray(com.valrarel.color_picker.R.array.colors)

        palette(pickFor(act, 0), 1)                       // A: a palette colour
        set(picker(act))
        pickFor(act, 2).let { palette(it, 0); it.binding.seekBarLayout.red.progress = 0x12; set(it) } // C: slider
        pickFor(act, 3).binding.header.hexCode.apply { setText("#803366CC"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        set(picker(act))                                  // D: typed hex (Android's #AARRGGBB)

        nav(act, R.id.action_export)
        click(latestDialog(), WhichButton.POSITIVE)
        val out = File(PathConstants.getBaseDir(app), "ColorChanger/Demo_MOD_by_zFontTool.ttf")
        waitFor("the exported-file dialog") { ShadowDialog.getLatestDialog().let { it is MaterialDialog && it.isShowing && out.path in TestSupport.visibleTexts(it.window!!.decorView) } }
        val read = TestSupport.python(
            "import sys; from fontTools.ttLib import TTFont\nf = TTFont(sys.argv[1]); p = f['CPAL'].palettes[0]\n" +
                "for c, g in sorted(f.getBestCmap().items()):\n l = f['COLR'].ColorLayers.get(g)\n" +
                " print(chr(c), l and p[l[0].colorID].hex())", out.path)
        fun hex(c: Int) = "#%06X%02X".format(c and 0xffffff, c ushr 24)
        assertEquals(listOf("A " + hex(colors[1]), "B None", "C " + hex(colors[0] and 0xff00ffff.toInt() or 0x120000),
            "D #3366CC80", "E None"), read.lines())
        // The exported font opens again with those colours, previewed through create_temp_typeface.
        val again = open(out)
        assertEquals(read.lines().map { it.substring(2).takeIf { it != "None" } }, again.glyphAdapter.currentList.map { it.color })
        assertTrue(again.colorChanger.typeface != null)
    }

    @Test
    fun cbdtFontIsRefusedWithItsDialogThatLeaves() {
        val home = TestSupport.launchActivity(Intent("CHANGE.COLOR.FROM.ZFONT").setDataAndType(fontUri("AB", "cbdt"), "font/ttf"))
        val act = changer(home) as ColorChangerActivity
        val title = app.getString(R.string.cbdt_font_title)
        waitFor("the CBDT dialog") { ShadowDialog.getLatestDialog()?.let { title in TestSupport.visibleTexts(it.window!!.decorView) } == true }
        click(latestDialog(), WhichButton.POSITIVE)
        assertTrue(act.isFinishing)
    }

    @Test
    fun colourAllShownThenClearAndReset() {
        val act = open(TestSupport.makeFont(File(app.filesDir, "Mixed.ttf"), "ABα"))
        val items = act.filteredItems
        act.binding.blocksRecyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // the Greek tab
        ShadowLooper.idleMainLooper()
        fun colourAllShown(): Int {
            nav(act, R.id.action_add_color)
            click(latestDialog(), WhichButton.POSITIVE)   // nothing selected: colour all shown glyphs? yes
            return picker(act).run { binding.seekBarLayout.alpha.progress = 0x40; viewModel.colorLiveData.value!!.also { set(this) } }
        }
        val c = colourAllShown()
        assertEquals(listOf(null, null, "%06x40".format(c and 0xffffff)), items.map { it.color })
        val cell = act.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals(c, cell.currentTextColor)

        nav(act, R.id.action_clear_color)
        click(latestDialog(), WhichButton.POSITIVE)
        assertEquals(listOf(null, null, null), items.map { it.color })
        assertEquals(app.getString(R.string.colors_removed, 1), ShadowToast.getTextOfLatestToast())
        nav(act, R.id.action_clear_color)
        assertEquals(app.getString(R.string.no_colored_glyphs), ShadowToast.getTextOfLatestToast())

        colourAllShown()
        nav(act, R.id.action_refresh)
        assertEquals(listOf(null, null, null), act.glyphAdapter.currentList.map { it.color })
        assertEquals(0, act.languageAdapter.selectedPosition)
        assertEquals(app.getString(R.string.items_refreshed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hexEntryRefusesUnreadableTextAndGlyphColourCanBeRemoved() {
        val act = open(TestSupport.makeFont(File(app.filesDir, "One.ttf"), "A"))
        val p = pickFor(act, 0)
        val before = p.viewModel.colorLiveData.value
        for ((text, toast) in listOf("#12" to "Unknown color", "3366CC" to "Hex color codes must start with #")) {
            p.binding.header.hexCode.apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(before, p.viewModel.colorLiveData.value)
        }
        set(p)
        val item = act.glyphAdapter.currentList[0]
        assertEquals("%06x%02x".format(before!! and 0xffffff, before ushr 24), item.color)
        act.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        click(latestDialog(), WhichButton.NEGATIVE)      // remove colour
        assertEquals(null, item.color)
    }
}
