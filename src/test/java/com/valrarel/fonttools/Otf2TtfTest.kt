package com.valrarel.fonttools

import android.content.ClipboardManager
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.valrarel.fonttools.TestSupport.contentUri
import com.valrarel.fonttools.EmojiToolTest.Companion.dialog
import com.valrarel.fonttools.EmojiToolTest.Companion.home
import com.valrarel.fonttools.EmojiToolTest.Companion.pick
import com.valrarel.fonttools.EmojiToolTest.Companion.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** OTF→TTF from ZFont's action and from home button 4; the second conversion of the same name offers a numbered file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class Otf2TtfTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun otfBecomesGlyfTtfAndSecondConversionKeepsBoth() {
        val otf = TestSupport.makeFont(File(app.cacheDir, "Sans.otf"), "AB", "otf")
        val out = File(PathConstants.downloadsDir, "Sans_MOD_by_zFontTool.ttf")
        val numbered = File(PathConstants.downloadsDir, "Sans_MOD_by_zFontTool (1).ttf")
        listOf(out, numbered).forEach { it.delete() }
        val main = TestSupport.launchActivity(Intent("OTF2TTF.FROM.ZFONT").setDataAndType(contentUri(otf), "font/otf"))
        val exported = dialog(out.path)
        assertEquals("glyf 1", TestSupport.python("import sys; from fontTools.ttLib import TTFont; f = TTFont(sys.argv[1]); " +
            "print(' '.join(t for t in ('glyf', 'CFF ') if t in f), f['glyf']['g0041'].numberOfContours)", out.path))
        views(exported.window!!.decorView).first { it is android.widget.TextView && it.text == out.path }.performClick()
        assertEquals(out.path, (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)

        home(main, 4)
        pick(main, otf)
        (dialog(app.getString(R.string.file_exist_rename, "Sans")) as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        dialog(numbered.path)
        assertTrue(out.isFile && numbered.isFile)
    }

    @Test
    fun anIncomingFontThatCannotBeReadShowsAnErrorAndClosesTheProgress() {
        TestSupport.launchActivity(Intent("OTF2TTF.FROM.ZFONT").setDataAndType(contentUri(File(app.cacheDir, "Gone.otf")), "font/otf"))
        TestSupport.waitFor("error toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun overwriteDialogNumbersPastTakenNamesOrOverwritesTheMarkedName() {
        val main = TestSupport.launchActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val dir = File(app.cacheDir, "ow").apply { deleteRecursively(); mkdirs() }
        listOf("F_MOD_by_zFontTool.ttf", "F_MOD_by_zFontTool (1).ttf").forEach { File(dir, it).writeText("") }
        val got = mutableListOf<String>()
        for ((name, button) in listOf("F" to WhichButton.POSITIVE, "F_MOD_by_zFontTool" to WhichButton.NEGATIVE)) {
            Constants.confirmOverwrite(main, dir, name, "ttf") { got += it.name }
            (dialog(app.getString(R.string.file_exist_rename, name)) as MaterialDialog).getActionButton(button).performClick()
        }
        assertEquals(listOf("F_MOD_by_zFontTool (2).ttf", "F_MOD_by_zFontTool.ttf"), got)
    }
}
