package com.valrarel.fonttools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Shared by the tests: starting screens as the system does, reading what they show, and making fonts. */
object TestSupport {
    /** Builds the activity the intent resolves to, as the system would, and lays it out. */
    fun launchActivity(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Idles the main looper until [get] gives a value other than null or false (20 s at most), and returns it. */
    fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(1000) {
            ShadowLooper.idleMainLooper()
            get()?.let { if (it != false) return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The app's FileProvider Uri for [file]; its static root cache is cleared, as it keeps an earlier test's folders. */
    fun contentUri(file: File): Uri {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        return Constants.getFileUri(RuntimeEnvironment.getApplication(), file)
    }

    /** A font with one square glyph per character; kind is ttf, otf (CFF) or cbdt (colour bitmaps only). */
    fun makeFont(out: File, chars: String, kind: String = "ttf", family: String = "Test"): File {
        python(File("src/test/resources/make_font.py").readText(), out.path, chars, kind, family)
        return out
    }

    /** Runs a Python snippet in Debian's python3 (with fontTools) and returns what it prints. */
    fun python(script: String, vararg args: String): String {
        val p = ProcessBuilder(listOf("/usr/bin/python3", "-c", script, *args)).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { out }
        return out.trim()
    }
}
