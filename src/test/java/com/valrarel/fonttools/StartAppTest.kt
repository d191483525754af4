package com.valrarel.fonttools

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Starts the app as the launcher does and prints what the home screen shows (README's start command). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StartAppTest {
    @Test
    fun launcherIntentShowsTheSixTools() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = TestSupport.launchActivity(launch)
        val texts = TestSupport.visibleTexts(activity.window.decorView)
        println("Home screen shows:\n" + texts.joinToString("\n") { "  $it" })
        listOf(R.string.label_color_changer, R.string.label_glyph_remover, R.string.label_font_merger, R.string.label_emoji_tool,
            R.string.label_otf_2_ttf, R.string.label_font_converter).forEach {
            assertTrue(app.getString(it), app.getString(it) in texts)
        }
    }
}
