/*
 * The main screen shows six font tools as buttons and routes each one to its activity, either
 * directly, through a file picker, or through a dialog of existing emoji projects. It also accepts
 * a font URI from an incoming intent with a known action. goNext copies a URI to a cache file and
 * dispatches on a tool index (0 color changer, 1 glyph remover, 3 emoji, 4 OTF to TTF, 5
 * converter), and the button list and launchFilePicker use the same indices. onCreate also starts
 * billing, checks storage permission through MainActivityCallback, and runs a consent update that
 * gates banner and app-open ads. Owning the premium product hides the ads.
 */
package com.valrarel.fonttools

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.valrarel.fonttools.activity.ZFontBaseActivity
import com.valrarel.fonttools.adapter.MainButtonAdapter
import com.valrarel.fonttools.ads.AdsConstants
import com.valrarel.fonttools.ads.BannerAdManager
import com.valrarel.fonttools.ads.MyAppOpenAdManager
import com.valrarel.fonttools.billing.InAppBilling
import com.valrarel.fonttools.databinding.ActivityMainBinding
import com.valrarel.fonttools.model.MainButtonItem
import com.valrarel.fonttools.ui.colorchanger.ColorChangerActivity
import com.valrarel.fonttools.ui.converter.FontConverterActivity
import com.valrarel.fonttools.ui.emoji.EmojiActivity
import com.valrarel.fonttools.ui.emoji.EmojiProjectAdapter
import com.valrarel.fonttools.ui.merger2.FontMerger2Activity
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.utils.EmojiTool
import com.valrarel.fonttools.utils.MigrateOldData
import com.valrarel.fonttools.utils.OTF2TTF
import com.valrarel.fonttools.views.MyProgressDialog
import com.nononsenseapps.filepicker.MyFilePicker
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ZFontBaseActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Registered in onCreate. Each result is passed on to the callback after an all-files-access
     * check on Android 11 and above.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Assigned in onCreate from UserMessagingPlatform. Its canRequestAds result decides whether
     * onCreate loads the banner straight away.
     */
    lateinit var consentInformation: ConsentInformation

    /**
     * Created on first use and started in onCreate. Its billing client connection is ended in
     * onDestroy.
     */
    val inAppBilling by lazy { InAppBilling(this) }
    /**
     * Gets picker results, permission results and consent-update success. It is built together
     * with this activity, so it can't depend on views bound in onCreate.
     */
    private val callback = MainActivityCallback(this)
    private val filePicker by lazy { MyFilePicker(this) }

    /**
     * Set at the start of loadBannerAd so that a second call returns early. This matters because
     * loadBannerAd can be reached both from the consent path and from the direct check in
     * onCreate.
     */
    private val adLoaded = AtomicBoolean(false)
    /**
     * loadBannerAd sets canShowAd to true and then asks for an ad. onStart asks for one on every
     * start whatever canShowAd holds.
     */
    private val appOpenAdManager = MyAppOpenAdManager(this)

    /**
     * Initializes the ads SDK and builds an anchored adaptive banner whose width is converted from
     * pixels to density-independent units. After that it lets the app-open ad manager show an ad.
     */
    fun loadBannerAd() {
        if(adLoaded.get()) return
        adLoaded.set(true)
        MobileAds.initialize(this)
        val adLayout = binding.adLayout
        val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds
        // Fall back to the window width while the layout has not been measured yet
        var adWidthPixels = binding.adLayout.width.toFloat()
        if (adWidthPixels == 0f) adWidthPixels = bounds.width().toFloat()
        // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392.7,
        // which becomes 392.
        val adWidth = (adWidthPixels / resources.displayMetrics.density).toInt()
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        BannerAdManager(adLayout, adSize)
        appOpenAdManager.canShowAd = true
        appOpenAdManager.showAdIfAvailable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleView.append(" \uD83D\uDEE0")

        filePicker.onPickedListener = callback

        // The order of this list matters: a button's position is the tool index that the click
        // handler, launchFilePicker and goNext all switch on.
        val items = arrayListOf<MainButtonItem>().apply {
            add(MainButtonItem(
                getString(R.string.label_color_changer),
                getString(R.string.sub_color_changer),
                ContextCompat.getColor(this@MainActivity, R.color.red),
                ContextCompat.getColor(this@MainActivity, R.color.blue),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_palette)))
            add(MainButtonItem(
                getString(R.string.label_glyph_remover),
                getString(R.string.sub_glyph_remover),
                ContextCompat.getColor(this@MainActivity, R.color.greenSea),
                ContextCompat.getColor(this@MainActivity, R.color.red),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_text_fields)))
            add(MainButtonItem(
                getString(R.string.label_font_merger),
                getString(R.string.sub_font_merger),
                ContextCompat.getColor(this@MainActivity, R.color.emerald),
                ContextCompat.getColor(this@MainActivity, R.color.nephritis),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_transform)))
            add(MainButtonItem(
                getString(R.string.label_emoji_tool),
                getString(R.string.sub_emoji_tool),
                ContextCompat.getColor(this@MainActivity, R.color.blue),
                ContextCompat.getColor(this@MainActivity, R.color.carrot),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_emoji)))
            add(MainButtonItem(
                getString(R.string.label_otf_2_ttf),
                getString(R.string.sub_otf_2_ttf),
                ContextCompat.getColor(this@MainActivity, R.color.clouds),
                ContextCompat.getColor(this@MainActivity, R.color.concrete),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_window)))
            add(MainButtonItem(
                getString(R.string.label_font_converter),
                getString(R.string.sub_font_converter),
                ContextCompat.getColor(this@MainActivity, R.color.alizarin),
                ContextCompat.getColor(this@MainActivity, R.color.pomegranate),
                AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_format)))
        }
        val adapter = MainButtonAdapter(items).also {
            it.itemClickListener = { index ->
                when (index) {
                    // These tools need a font file first. The index is passed to the picker, and
                    // launchFilePicker uses it to choose the allowed extensions.
                    0, 1, 4, 5 -> launchFilePicker(index)
                    // The merger opens without a file picked beforehand.
                    2 -> startActivity(Intent(this@MainActivity,FontMerger2Activity::class.java))
                    // The emoji tool looks for saved projects before it asks for a file.
                    3 -> emojiTool()
                    else -> Toast.makeText(this@MainActivity,items[index].tvTitle,Toast.LENGTH_SHORT).show()
                }
            }
        }
        binding.contentMain.recyclerView.adapter = adapter

        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // The grant result is ignored. On Android 11 and above the toast depends on all-files
            // access instead, and below that the callback rechecks the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())
                Toast.makeText(this,R.string.permission_not_granted, Toast.LENGTH_SHORT).show()
            callback.onActivityResult(it)
        }
        // Below Android 11 the callback checks WRITE_EXTERNAL_STORAGE and, if missing, asks for it
        // through its dialog (DialogClickListener 2), whose result comes back here.
        callback.onActivityResult(false)

        // This button and the remove-ads button both open the same premium dialog.
        binding.premiumButton.setOnClickListener { premiumDialog() }
        binding.settingsButton.setOnClickListener(MainActivityClickListener(this, 0))

        // The callback runs in lifecycleScope on the main thread, so it can change views whichever
        // thread billing reports from. It sets the global premium flag, hides the remove-ads
        // button and removes any banner already placed.
        inAppBilling.productOwnedCallback = {
            lifecycleScope.launch {
                AdsConstants.isPremium = true
                binding.removeAdsButton.visibility = View.GONE
                binding.adLayout.removeAllViews()
            }
        }
        // Started after the callback is assigned, so an owned product found during start still
        // reaches it.
        inAppBilling.start()

        binding.removeAdsButton.setOnClickListener { premiumDialog() }

        // Migrate old data on Android 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            MigrateOldData(this).showMigratePrompt()

        // A URI in the "PATH" extra takes priority over the intent data. Below Tiramisu, the
        // untyped read and safe cast turn a non-Uri extra into null.
        val openUri: Uri? =
            if (intent.hasExtra("PATH"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    intent.getParcelableExtra("PATH", Uri::class.java)
                else
                    intent.getParcelableExtra<Parcelable>("PATH") as? Uri
            else
                intent.data

        // Only two actions map to a tool: color changer (0) and OTF to TTF (4). Any other action,
        // a missing action, or a null URI leaves the screen idle.
        if (openUri != null && intent.action != null) {
            val type: Int? = when (intent.action) {
                "CHANGE.COLOR.FROM.ZFONT" -> 0
                "OTF2TTF.FROM.ZFONT" -> 4
                else -> null
            }
            if (type != null)
                goNext(type, openUri)
        }

        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // On success the callback shows the consent form if required and loads the banner after
        // it. The error callback does nothing, so a failed update leaves ads off unless the check
        // below already passes.
        consentInformation.requestConsentInfoUpdate(this, params, callback, { })

        // Covers consent that already allows ads from an earlier session. adLoaded stops this call
        // and the consent callback from loading the banner twice.
        if (consentInformation.canRequestAds()) {
            loadBannerAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The billing helper already exists by now because onCreate started it.
        Log.i(inAppBilling.logTag,"Terminating connection")
        inAppBilling.billingClient.endConnection()
    }

    /**
     * The positive button starts the purchase flow and the neutral button checks for an existing
     * purchase to restore. The negative button only closes the dialog.
     */
    private fun premiumDialog(){
        MaterialStyledDialog.Builder(this)
            .setIcon(R.drawable.ic_unlock)
            .setHeaderColor(R.color.parrotGreen)
            .setCancelable(true)
            .setTitle(R.string.upgrade_to_premium)
            .setDescription(R.string.upgrade_to_premium_description)
            .setPositiveText(R.string.upgrade)
            .onPositive {
                inAppBilling.run(this@MainActivity)
            }
            .setNegativeText(R.string.not_now)
            .setNeutralText(R.string.restore_purchase)
            .onNeutral {
                inAppBilling.checkPurchased()
            }
            .show()
    }

    /**
     * Scans the emoji tool folder on IO and keeps the font file of each project folder that
     * EmojiTool.getFontFile accepts. If the folder is missing, listFiles returns null, which gives
     * an empty list and goes straight to the picker.
     */
    private fun emojiTool() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                val projects = ArrayList<File>()
                PathConstants.getEmojiToolDir(this@MainActivity).listFiles()?.forEach { pj ->
                    EmojiTool.getFontFile(pj)?.let { projects.add(it) }
                }
                projects
            }
            if (result.isEmpty()) {
                launchFilePicker(3)
            } else {
                val adapter = EmojiProjectAdapter()
                val recyclerView = layoutInflater.inflate(R.layout.dialog_emoji_projects, null, false) as RecyclerView
                recyclerView.adapter = adapter
                // The dialog is built before the click handler is assigned, so the handler can
                // close it.
                val dialog = MaterialStyledDialog.Builder(this@MainActivity)
                    .setIcon(R.drawable.ic_emoji)
                    .setCancelable(true)
                    .setCustomView(recyclerView)
                    .setPositiveText(R.string.new_project)
                    .onPositive { launchFilePicker(3) }
                    .setNegativeText(R.string.cancel)
                    .onNegative { it.dismiss() }
                    .show()
                // A position of -1 means open the project. Any other position means delete the
                // project at that position.
                adapter.onItemClick = { item, position ->
                    if (position != -1) {
                        // Delete the project folder, then drop it from the list
                        EmojiTool.deleteProject(lifecycleScope, this@MainActivity, item.parentFile!!) {
                            // Removing the item from result and notifying the adapter at the same
                            // position keeps the list and the dialog in step. When the last
                            // project is gone, the dialog closes.
                            result.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            if (result.isEmpty()) {
                                dialog.dismiss()
                            }
                        }
                    } else {
                        dialog.dismiss()
                        // NAME is the project's folder name, taken from the parent of the font
                        // file.
                        startActivity(Intent(this@MainActivity, EmojiActivity::class.java)
                            .putExtra("PATH", item.path)
                            .putExtra("NAME", item.parentFile!!.name))
                    }
                }
                // Items are added only after the dialog is shown and the handler is in place.
                adapter.setItems(result)
            }
        }
    }

    /**
     * Every call copies into the same tmp.ttf in the external cache, so each copy overwrites the
     * last one. The progress dialog can't be cancelled and stays open only while the copy runs.
     */
    fun goNext(type: Int, openUri: Uri) {
        lifecycleScope.launch {
            val tmp = File(externalCacheDir, "tmp.ttf")
            val progressDialog = MyProgressDialog.Builder(this@MainActivity).createDenyCancel()
            // The copy runs on IO. A URI that can't be read, or gives no stream, closes the progress
            // dialog with an error instead.
            val file = withContext(Dispatchers.IO) {
                // runCatching turns any exception thrown while opening or copying into null, the
                // same as a provider that returns no stream, so both go to the error path.
                runCatching {
                    contentResolver.openInputStream(openUri)?.use {
                        copyStreamToFile(tmp, it)
                        tmp
                    }
                }.getOrNull()
            } ?: run {
                progressDialog.dismiss()
                Toast.makeText(this@MainActivity, R.string.error, Toast.LENGTH_SHORT).show()
                return@launch
            }
            progressDialog.dismiss()
            // Index 3 opens the emoji screen and index 4 converts in place; both return without
            // reaching the shared extras below. An index with no branch, such as 2, copies the
            // file and then does nothing.
            val intent = when (type) {
                0 -> Intent(this@MainActivity,ColorChangerActivity::class.java)
                1 -> Intent(this@MainActivity,GlyphRemoverActivity::class.java)
                3 -> {
                    startActivity(Intent(this@MainActivity, EmojiActivity::class.java)
                        .putExtra("PATH", file.path)
                        .putExtra("NAME", File(queryDisplayName(openUri)).nameWithoutExtension))
                    return@launch
                }
                4 -> {
                    OTF2TTF(this@MainActivity)
                        .convert(lifecycleScope, file, PathConstants.downloadsDir.also { it.ensureDirectoryExists() },
                            File(queryDisplayName(openUri)).nameWithoutExtension)
                    return@launch
                }
                // The converter also receives the original URI as data, in addition to the cache
                // copy.
                5 -> Intent(this@MainActivity, FontConverterActivity::class.java).setData(openUri)
                else -> return@launch
            }
            // For tools 0, 1 and 5, NAME keeps the full display name including its extension,
            // unlike tools 3 and 4.
            intent.putExtra("PATH", file.path)
                .putExtra("NAME", queryDisplayName(openUri))
            startActivity(intent)
        }
    }

    /**
     * Reads the DISPLAY_NAME column from the first row the provider returns. The URI must be
     * non-null and the query must return a cursor, and use closes the cursor when the function
     * returns.
     */
    private fun queryDisplayName(uri: Uri?): String {
        val returnCursor = contentResolver.query(uri!!, null, null, null, null)
        returnCursor.use {
            val nameIndex = returnCursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            return returnCursor.getString(nameIndex)
        }
    }

    /**
     * Tool 4 accepts only otf, and tool 5 accepts the converter's full list. Every other index,
     * including 0, 1 and 3, accepts ttf and otf.
     */
    fun launchFilePicker(index: Int) {
        filePicker.apply {
            when (index) {
                4 -> launchPicker(index, false, "otf")
                5 -> launchPicker(index, false, "ttf", "otf", "eot", "woff", "woff2", "dfont", "pfa", "pfb", "ps", "ps3", "t42", "t11", "svg")
                else -> launchPicker(index, false, "ttf", "otf")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Asks for an app-open ad on every start. loadBannerAd is the only place shown that turns
        // canShowAd on.
        appOpenAdManager.showAdIfAvailable()
    }

    companion object {
        private const val emojiIndex = 0
    }
}
