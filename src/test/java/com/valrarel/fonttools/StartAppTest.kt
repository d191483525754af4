package com.valrarel.fonttools

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Starts the app as the launcher does and prints what the home screen shows (README's start command). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StartAppTest {
    @Test
    fun launcherIntentShowsTheSixTools() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = launchActivity(launch)
        val texts = visibleTexts(activity.window.decorView)
        println("Home screen shows:\n" + texts.joinToString("\n") { "  $it" })
        listOf(R.string.label_color_changer, R.string.label_glyph_remover, R.string.label_font_merger, R.string.label_emoji_tool,
            R.string.label_otf_2_ttf, R.string.label_font_converter).forEach {
            assertTrue(app.getString(it), app.getString(it) in texts)
        }
    }

    companion object {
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

        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
