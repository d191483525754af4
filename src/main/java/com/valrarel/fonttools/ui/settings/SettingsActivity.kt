/*
 * Hosts a preference fragment that builds its screen from an XML resource and adjusts it in code.
 * The fragment sets summaries and enabled states by API level when its view is created. It listens
 * for preference changes only between onStart and onStop. Taps on known keys open dialogs, start
 * an update check or migration, or launch an email intent, and every tap is then passed on to the
 * base class.
 */
package com.valrarel.fonttools.ui.settings

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.valrarel.fonttools.PathConstants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.appupdater.AppUpdater
import com.valrarel.fonttools.utils.MigrateOldData
import io.noties.markwon.Markwon

class SettingsActivity : AppCompatActivity() {
    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar Up arrow through the back dispatcher, so it acts the same as a back
        // press.
        onBackPressedDispatcher.onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.settings, SettingsFragment())
                    .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    class SettingsFragment : PreferenceFragmentCompat() , SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Built on first use, either in onViewCreated or on a migrate tap, and reused afterwards.
         */
        private val migrateData by lazy { MigrateOldData(this) }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)
        }

        override fun onStop() {
            super.onStop()
            // Unregistering here pairs with the registration in onStart, so change callbacks
            // arrive only while the fragment is started.
            preferenceManager.sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onStart() {
            super.onStart()
            preferenceManager.sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            findPreference<PreferenceCategory>("workspace_cat")?.apply {
                // The whole workspace category stays disabled below API 30.
                isEnabled = Build.VERSION.SDK_INT >= 30
            }

            findPreference<SwitchPreference>(getString(R.string.zfonttool_folder_key))?.apply {
                // On API 30 and above, the on and off summaries name two different folders and the
                // shown summary is the current base directory. Older versions get one summary
                // built from externalDir.
                if (Build.VERSION.SDK_INT >= 30) {
                    summaryOff = resources.getString(R.string.zfonttool_folder_summary, PathConstants.downloadsDir)
                    summaryOn = resources.getString(R.string.zfonttool_folder_summary, requireContext().getExternalFilesDir("zFontTool")!!)
                    summary = PathConstants.getBaseDir(requireContext()).path
                }else {
                    summary = resources.getString(R.string.zfonttool_folder_summary, PathConstants.externalDir)
                }
            }

            findPreference<Preference>(getString(R.string.settings_migrate_data_key))?.apply {
                // Migration can be tapped only when migrateData reports existing output.
                isEnabled = migrateData.outputExists
            }
        }

        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // Only the folder switch is handled; any other key, or a null key, matches nothing and
            // is ignored.
            if (getString(R.string.zfonttool_folder_key) == key) {
                findPreference<Preference>(key!!)!!.apply {
                    this as SwitchPreference
                    // The summary is recomputed from getBaseDir after the change so it shows the
                    // directory now in use.
                    summary = PathConstants.getBaseDir(requireContext()).path
                }
            }
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            when (preference.key) {
                getString(R.string.creator_key) -> {
                    // Inflated with no parent, since the view is handed to the dialog; each button
                    // gets a listener carrying its link index.
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.social_link, null, false)

                    val buttonFacebook: ImageButton = view.findViewById(R.id.facebook)
                    val buttonMessenger: ImageButton = view.findViewById(R.id.messenger)
                    val buttonTwitter: ImageButton = view.findViewById(R.id.twitter)
                    val buttonYoutube: ImageButton = view.findViewById(R.id.youtube)

                    buttonFacebook.setOnClickListener(SocialLinkClickListener(this,SocialLinkClickListener.FACEBOOK_LINK))
                    buttonMessenger.setOnClickListener(SocialLinkClickListener(this,SocialLinkClickListener.INSTAGRAM_LINK))
                    buttonYoutube.setOnClickListener(SocialLinkClickListener(this,SocialLinkClickListener.YOUTUBE_LINK))
                    buttonTwitter.setOnClickListener(SocialLinkClickListener(this,SocialLinkClickListener.TWITTER_LINK))

                    val builder = AlertDialog.Builder(requireContext())
                    builder.setView(view)

                    builder.create().apply {
                        // create() builds the dialog's window, so the animation style can be set
                        // on it before show().
                        window!!.attributes.windowAnimations = R.style.DialogAnimation
                    }.show()
                }

                // The check runs in the fragment's lifecycleScope, so it is tied to the fragment's
                // lifecycle.
                getString(R.string.updates_key) -> AppUpdater(requireContext()).checkForUpdates(lifecycleScope,false)

                getString(R.string.acknowledgement_key) -> {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(builder.context.getText(R.string.acknowledgement))

                    val markwon = Markwon.create(requireContext())
                    // Reads the whole raw resource as text and closes the reader through use;
                    // Markwon then turns the markdown into styled text for the message.
                    val markdown = resources.openRawResource(R.raw.acknowledgement).bufferedReader().use { it.readText() }.toString()

                    builder.setMessage(markwon.toMarkdown(markdown))
                    // A null listener means the button only dismisses the dialog.
                    builder.setPositiveButton(R.string.ok,null)

                    builder.create().apply {
                        window!!.attributes.windowAnimations = R.style.DialogAnimation
                    }.show()
                }

                getString(R.string.settings_migrate_data_key) -> migrateData.showMigratePrompt()

                // The recipient and subject are filled in before the mail app opens.
                getString(R.string.send_report_key) -> startActivity(Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:") // only email apps should handle this
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "zFontTool 1.3.6 [Report]")
                })
            }
            // Every key, handled or not, still goes to the default handling.
            return super.onPreferenceTreeClick(preference)
        }
    }
}
