package com.valrarel.fonttools

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.valrarel.fonttools.ui.emoji.EmojiActivity
import com.valrarel.fonttools.utils.EmojiTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.valrarel.fonttools.TestSupport.waitFor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Emoji tool from the home screen: new project from a CBDT font, edit a PNG, export, reopen from the list, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class EmojiToolTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cbdtProjectUnpacksExportsEditedPngReopensAndDeletes() {
        val main = TestSupport.launchActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val font = TestSupport.makeFont(File(app.cacheDir, "Emo.ttf"), "ABC", "cbdt")
        home(main, 3)
        pick(main, font)
        val dir = File(PathConstants.getEmojiToolDir(app), "Emo")
        val out = File(dir, "Emo_MOD_by_zFontTool.ttf")
        exportEdited(started(main), out, "g0042", overwrite = false)

        home(main, 3) // the projects dialog lists the project; its row opens it
        row().itemView.performClick()
        exportEdited(started(main), out, "g0043", overwrite = true)

        home(main, 3)
        row().itemView.findViewById<View>(R.id.btn_delete).performClick()
        waitFor("project folder deleted") { !dir.exists() }
        assertEquals(app.getString(R.string.successfully_deleted_your_project), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fontWithoutBitmapsIsRefusedWithItsMessage() {
        val font = TestSupport.makeFont(File(app.cacheDir, "Plain.ttf"), "A")
        val emoji = TestSupport.launchActivity(Intent(app, EmojiActivity::class.java)
            .putExtra("PATH", font.path).putExtra("NAME", "Plain"))
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast()?.contains("no colour bitmap") }
        assertTrue(emoji.isFinishing)
    }

    @Test
    fun projectIsListedOnlyByItsDumpBesideAStrikeFolder() {
        val dir = File(app.cacheDir, "pj").apply { deleteRecursively(); mkdirs() }
        File(dir, "Emo_MOD_by_zFontTool.ttf").writeText("")
        File(dir, "base.zmoji").writeText("")
        assertNull(EmojiTool.getFontFile(dir))
        File(dir, "bitmaps/strike0").mkdirs()
        assertEquals(File(dir, "base.zmoji"), EmojiTool.getFontFile(dir))
        assertTrue(EmojiTool.isSupportedFile(File("x.TTX")))
        assertFalse(EmojiTool.isSupportedFile(File("x.ttf")))
    }

    /** Waits for the 3 PNGs, copies glyph [from]'s PNG over A's, exports from the button and reads A's bitmap back. */
    private fun exportEdited(emoji: EmojiActivity, out: File, from: String, overwrite: Boolean) {
        waitFor("3 PNGs shown") { emoji.binding.emojiRecyclerView.adapter!!.itemCount == 3 }
        val png = File(out.parentFile, "bitmaps/strike0/$from.png").readBytes()
        File(out.parentFile, "bitmaps/strike0/g0041.png").writeBytes(png)
        val before = ShadowDialog.getLatestDialog()
        emoji.binding.changeFlag.performClick()
        if (overwrite) (dialog(emoji.getString(R.string.file_exist_rename, "Emo")) as MaterialDialog)
            .getActionButton(WhichButton.NEGATIVE).performClick()
        waitFor("exported dialog") { ShadowDialog.getLatestDialog()?.takeIf { it !== before && out.path in texts(it) } }
        assertEquals(png.toHex(), TestSupport.python("import sys; from fontTools.ttLib import TTFont; " +
            "print(TTFont(sys.argv[1])['CBDT'].strikeData[0]['g0041'].imageData.hex())", out.path))
    }

    private fun row(): RecyclerView.ViewHolder = waitFor("projects dialog row") {
        ShadowDialog.getLatestDialog()?.let { views(it.window!!.decorView).filterIsInstance<RecyclerView>().firstOrNull() }
            ?.findViewHolderForAdapterPosition(0)
    }

    private fun started(main: Activity) = TestSupport.launchActivity(waitFor("EmojiActivity started") {
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == EmojiActivity::class.java.name }
    }) as EmojiActivity

    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

    companion object {
        fun home(main: Activity, index: Int) {
            views(main.window.decorView).filterIsInstance<RecyclerView>().first().findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
        }

        /** Answers the file picker the home screen launched with [file] (a content Uri, as the system picker gives). */
        fun pick(main: Activity, file: File) {
            val request = waitFor("picker launched") { shadowOf(main).nextStartedActivityForResult }
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(TestSupport.contentUri(file)))
        }

        fun dialog(text: String): Dialog = waitFor("dialog '$text'") { ShadowDialog.getLatestDialog()?.takeIf { text in texts(it) } }

        fun texts(d: Dialog) = TestSupport.visibleTexts(d.window!!.decorView)

        fun views(v: View): Sequence<View> =
            sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    }
}
