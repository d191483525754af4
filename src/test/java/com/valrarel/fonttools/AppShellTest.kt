/*
 * Robolectric tests that drive the app's launch activity at a 2000dp screen height. They check its
 * banner ad, the premium purchase flow, navigation to Settings, and the update check. home
 * launches the package's launch intent through TestSupport. Each waitFor block returns null until
 * its condition holds, so asynchronous ad loading, billing callbacks and update checks are awaited
 * rather than assumed. The premium flag is shared state that the @After hook resets, so a purchase
 * in one test cannot carry into the next.
 */
package com.valrarel.fonttools

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.valrarel.fonttools.ads.AdsConstants
import com.valrarel.fonttools.ui.settings.SettingsActivity
import com.valrarel.fonttools.TestSupport.waitFor
import org.junit.After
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The home screen's shell: consent and banner, premium purchase, Settings, update check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AppShellTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun resetPremium() { AdsConstants.isPremium = false }

    /**
     * Launches whatever activity the app's launch intent names. The !! fails the test at once if
     * the package has none.
     */
    private fun home() = TestSupport.launchActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Runs block with the update address pointing at the update-server stand-in offering version. */
    private fun withUpdateServer(version: String, block: () -> Any) {
        // Starts a local Python script with the offered version as its argument. The next line
        // expects the script's first output line to be PORT followed by the number.
        val server = ProcessBuilder("/usr/bin/python3", "stubs/updateserver/server.py", version).start()
        try {
            // readLine blocks until the server prints that line, so the preference is written only
            // once the port is known. For output PORT 8123, port becomes 8123.
            val port = server.inputStream.bufferedReader().readLine().removePrefix("PORT ")
            // commit writes synchronously, so the address is saved before block launches anything
            // that reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.update_url_key), "http://127.0.0.1:$port/latest.json").commit()
            block()
        } finally {
            // destroy runs even when block throws, so a failed wait does not leave the server
            // process running.
            server.destroy()
        }
    }

    @Test
    fun consentLoadsTheBanner() {
        // The first child of ad_layout counts only once it is an AdView. The as? cast yields null
        // until then, which keeps waitFor polling.
        val ad = waitFor("banner") { home().findViewById<ViewGroup>(R.id.ad_layout).getChildAt(0) as? AdView }
        assertTrue(ad.isShown)
    }

    @Test
    fun premiumUnpaidUnlocksNothingAndAnOwnedPurchaseRemovesAds() {
        val home = home() as MainActivity
        val removeAds = home.findViewById<View>(R.id.remove_ads_button)
        val adLayout = home.findViewById<ViewGroup>(R.id.ad_layout)
        // Each pass opens the premium dialog, presses one action button and waits for the billing
        // log line that button leads to. POSITIVE must log a message starting with Product
        // unavailable, and NEUTRAL one starting with Owned purchases.
        for ((button, log) in listOf(WhichButton.POSITIVE to "Product unavailable", WhichButton.NEUTRAL to "Owned purchases")) {
            home.findViewById<View>(R.id.premium_button).performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(button).performClick()
            waitFor(log) { ShadowLog.getLogsForTag(home.inAppBilling.logTag).firstOrNull { it.msg.startsWith(log) } }
        }
        // After both attempts nothing has been bought: the remove-ads button still shows, the
        // premium flag is false, and the single banner remains.
        assertTrue(removeAds.isShown)
        assertFalse(AdsConstants.isPremium)
        assertEquals(1, adLayout.childCount)

        val id = app.getString(R.string.remove_ads_product_id)
        // Hands a purchase for the remove-ads product, with the JSON fields shown and an empty
        // signature, straight to the billing helper without going through the dialog.
        home.inAppBilling.notifyIfProductOwned(Purchase("""{"productId":"$id","purchaseState":0,"acknowledged":true,"purchaseToken":"t"}""", ""))
        // Runs the tasks the purchase handling posted to the main looper, so the view changes
        // checked below have already happened.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, removeAds.visibility)
        assertEquals(0, adLayout.childCount)
    }

    @Test
    fun updateCheckOffersANewerVersionAndManualCheckSaysUpToDate() {
        lateinit var home: Activity
        // The server offers 9.9.0, and the test waits for a showing dialog whose visible text
        // contains that version. That is the prompt produced by the update check run at launch.
        withUpdateServer("9.9.0") {
            home = home()
            waitFor("update dialog") {
                ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing && TestSupport.visibleTexts(d.window!!.decorView).any { "9.9.0" in it } }
            }
        }
        home.findViewById<View>(R.id.settings_button).performClick()
        // Robolectric records startActivity instead of running it, so the test reads the recorded
        // intent and launches Settings from it by hand.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, started.component!!.className)
        // The second server offers 1.3.6, and the expected result is the up_to_date toast. The
        // test therefore requires that this version not count as newer than the app's own.
        withUpdateServer("1.3.6") {
            val settings = TestSupport.launchActivity(started) as SettingsActivity
            val list = (settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat).listView
            val title = app.getString(R.string.updates_title)
            (0 until list.childCount).map { list.getChildAt(it) }.first { title in TestSupport.visibleTexts(it) }.performClick()
            waitFor("up-to-date toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.up_to_date) } }
        }
    }
}
