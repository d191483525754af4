package com.valrarel.fonttools

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.TestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Glyph remover: from the home screen through trashing, restoring, renaming and exporting. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GlyphRemoverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chars = "123ABCabcαβγ"

    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, p) }

    private fun text(v: View, s: String) = find(v) { it is TextView && it.text.toString() == s }!!
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    private fun press(d: MaterialDialog, which: WhichButton) { d.getActionButton(which).performClick(); ShadowLooper.idleMainLooper() }
    private fun nav(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); ShadowLooper.idleMainLooper() }
    private fun menu(a: Activity, id: Int) {
        find(a.window.decorView) { it is ActionMenuItemView && it.itemData.itemId == id && it.isShown }!!.performClick()
        ShadowLooper.idleMainLooper()
    }
    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view)
    private fun shown(a: Activity) = TestSupport.visibleTexts(grid(a)).joinToString("")
    private fun tabs(a: GlyphRemoverActivity) = a.languageBlockAdapter.currentList.joinToString { "${it.name} ${it.size}" }
    private fun trashCount(a: Activity) = a.findViewById<BottomNavigationView>(R.id.bottom_nav).getBadge(R.id.nav_trash_manager)!!.number

    private fun touch(rv: RecyclerView, cell: View, long: Boolean) {
        val t = SystemClock.uptimeMillis(); val x = cell.left + cell.width / 2f; val y = cell.top + cell.height / 2f
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    /** Taps the chip [key] of the bulk-remove list [rvId] (quick patterns or language blocks). */
    private fun chip(root: View, rvId: Int, key: String) {
        ShadowLooper.idleMainLooper()
        val rv = find(root) { it.id == rvId } as RecyclerView
        rv.findViewHolderForAdapterPosition((rv.adapter as BulkRemoveAdapter).currentList.indexOfFirst { it.key == key })!!.itemView.performClick()
    }

    private fun loaded(a: Activity) = (a as GlyphRemoverActivity).also { waitFor<Boolean>("glyphs") { it.languageBlockAdapter.currentList.isNotEmpty() } }

    private fun open() = loaded(TestSupport.launchActivity(Intent(app, GlyphRemoverActivity::class.java)
        .putExtra("PATH", TestSupport.makeFont(File(app.cacheDir, "Sample.ttf"), chars).path).putExtra("NAME", "Sample.ttf")))

    /** Opens bulk remove, lets [fill] set the form, presses Bulk remove. */
    private fun bulkRemove(a: Activity, fill: (View) -> Unit) {
        nav(a, R.id.nav_bulk_remove)
        val d = dialog()
        fill(d.window!!.decorView); ShadowLooper.idleMainLooper()
        press(d, WhichButton.POSITIVE)
    }

    @Test
    fun homeButtonToExportedFontWithoutTrashedGlyphs() {
        val font = TestSupport.makeFont(File(app.cacheDir, "Sample.ttf"), chars)
        val main = TestSupport.launchActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        (find(main.window.decorView) { it is RecyclerView } as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(main).clearNextStartedActivities()
        val uri = TestSupport.contentUri(font)
        shadowOf(app.contentResolver).registerInputStream(uri, font.inputStream()) // Robolectric's provider can't open file descriptors
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor("the glyph remover to start") { shadowOf(main).peekNextStartedActivity() != null }
        val a = loaded(TestSupport.launchActivity(shadowOf(main).nextStartedActivity))
        assertEquals(chars, shown(a))
        assertEquals("All 12, Basic Latin 9, Greek and Coptic 3", tabs(a))

        // One glyph through its info dialog
        text(grid(a), "A").performClick(); ShadowLooper.idleMainLooper()
        press(dialog(), WhichButton.POSITIVE)
        assertEquals(app.getString(R.string.removed_zfont, 1), ShadowToast.getTextOfLatestToast())
        // Two by multi-select: long press B, tap C, trash from the action mode
        touch(grid(a), text(grid(a), "B"), true)
        touch(grid(a), text(grid(a), "C"), false)
        menu(a, R.id.trash)
        assertEquals("123abcαβγ", shown(a))
        // Typed characters and a language block in bulk remove
        bulkRemove(a) { (find(it) { v -> v is EditText } as EditText).setText("a1"); chip(it, R.id.rv_applied_patterns, "Greek and Coptic") }
        assertEquals("23bc", shown(a))
        assertEquals("All 4, Basic Latin 4, Greek and Coptic 0", tabs(a))
        assertEquals(8, trashCount(a))

        // Restore γ from the trash dialog; export keeps it though another tab is showing
        nav(a, R.id.nav_trash_manager)
        val trash = dialog()
        text(trash.window!!.decorView, "γ").performClick(); ShadowLooper.idleMainLooper()
        press(trash, WhichButton.NEGATIVE)
        assertEquals("All 5, Basic Latin 4, Greek and Coptic 1", tabs(a))
        assertEquals(7, trashCount(a))
        a.findViewById<RecyclerView>(R.id.language_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("23bc", shown(a))

        // Rename the family in the export dialog and export
        nav(a, R.id.nav_bulk_remove_export)
        val export = dialog()
        (find(export.window!!.decorView) { it is TextInputLayout && it.hint == "Family" } as TextInputLayout).editText!!.setText("Edited")
        press(export, WhichButton.POSITIVE)
        val out = File(PathConstants.getBaseDir(a), "GlyphRemover/Sample_MOD_by_zFontTool.ttf")
        waitFor("the exported dialog") { out.exists() && out.path in TestSupport.visibleTexts(dialog().window!!.decorView) }
        assertEquals("23bcγ\nEdited", TestSupport.python("import sys\nfrom fontTools.ttLib import TTFont\n" +
            "f = TTFont(sys.argv[1]); print(''.join(sorted(map(chr, f.getBestCmap())))); print(f['name'].getDebugName(1))", out.path))
        // The names dialog lists the file name and the edited names
        press(dialog(), WhichButton.NEUTRAL)
        shadowOf(a).clickMenuItem(R.id.names); ShadowLooper.idleMainLooper()
        assertTrue(TestSupport.visibleTexts(dialog().window!!.decorView).any { "Sample.ttf" in it && "Edited" in it })
    }

    @Test
    fun emptyBulkRemovalShowsHintAndTrashesNothing() {
        val a = open()
        bulkRemove(a) {}
        assertEquals(app.getString(R.string.select_some_fonts_zfont), ShadowToast.getTextOfLatestToast())
        assertEquals(chars, shown(a))
        assertEquals(0, trashCount(a))
    }

    @Test
    fun regexAndQuickPatternsPickGlyphsEachOnce() {
        val a = open()
        bulkRemove(a) {
            val input = find(it) { v -> v is EditText } as EditText
            (find(it) { v -> v is CompoundButton } as CompoundButton).isChecked = true
            input.setText("[")
            assertTrue(input.error != null)
            input.setText("[a-b]|α")
            assertEquals("abα", (find(it) { v -> v.id == R.id.tv_selected } as TextView).text)
            chip(it, R.id.rv_common_bulk_remove, "Digits")
            chip(it, R.id.rv_applied_patterns, "Greek and Coptic")
        }
        assertEquals("ABCc", shown(a))
        assertEquals(8, trashCount(a))
        // Regex off again hides the quick patterns and matches typed characters literally
        bulkRemove(a) {
            assertFalse(find(it) { v -> v.id == R.id.common_pattern_layout }!!.isShown)
            (find(it) { v -> v is EditText } as EditText).setText("[A-B]")
        }
        assertEquals("Cc", shown(a))
    }

    @Test
    fun selectAllTogglesAndNoneEndsTheActionMode() {
        val a = open()
        touch(grid(a), text(grid(a), "1"), true)
        menu(a, R.id.select_all)
        assertTrue(a.getString(R.string.selections_zfont, 12) in TestSupport.visibleTexts(a.window.decorView))
        assertTrue(grid(a).children.all { it.isSelected })
        menu(a, R.id.select_all); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(grid(a).children.none { it.isSelected })
        assertTrue(find(a.window.decorView) { it is ActionMenuItemView && it.itemData.itemId == R.id.trash && it.isShown } == null)
    }

    @Test
    fun backTwiceLeaves() {
        val a = open()
        a.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()
        assertFalse(a.isFinishing)
        assertTrue(find(a.window.decorView) { it is Snackbar.SnackbarLayout } != null)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
