/*
 * Routes four kinds of callbacks through one class, and each callback casts target to the type it
 * needs: a FrameLayout for native ads, a GlyphRemoverActivity for bottom navigation, a
 * FontMerger2Activity for picked files and a MyFilePicker for activity results. A result reaches
 * onActivityResult, which forwards it to the picker's onPickedListener. Because the casts are
 * unchecked, a dispatcher given a target of the wrong type throws ClassCastException when the
 * mismatched callback fires.
 */
package com.valrarel.fonttools

import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.navigation.NavigationBarView
import com.valrarel.color_picker.DialogActionListener
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.adapter.glyphremover.export.DialogExportAdapter
import com.valrarel.fonttools.ads.AdsConstants
import com.valrarel.fonttools.databinding.DialogExportContentBinding
import com.valrarel.fonttools.model.BulkRemoveItem
import com.valrarel.fonttools.ui.merger2.FontMerger2Activity
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.ui.remover.GlyphRemoverDismissListener
import com.nononsenseapps.filepicker.MyFilePicker

/**
 * Shared implementation of several callback interfaces. [target] is the object the callback works on;
 * [kind] selects the branch for callbacks that serve more than one purpose.
 */
class ActionDispatcher(val kind: Int, val target: Any): NativeAd.OnNativeAdLoadedListener, MyFilePicker.OnPicked,
    NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<ActivityResult>
{
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // The cast runs before the adsDisabled check, so a wrong target fails even when ads are
        // off.
        val container = target as FrameLayout
        // With ads disabled the loaded ad is ignored and the container keeps its current views.
        if (!AdsConstants.adsDisabled) {
            val templateView = LayoutInflater.from(container.context).inflate(R.layout.native_ad_template, null, false) as TemplateView
            // Clearing first means a second loaded ad replaces the template instead of stacking a
            // new one below it.
            container.removeAllViews()
            container.addView(templateView)
            templateView.setNativeAd(nativeAd)
        }
    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        (target as GlyphRemoverActivity).run {
            // Returning true shows the item as selected; of the unlisted ids, only mHome does so.
            return when(item.itemId){
                R.id.nav_bulk_remove->{
                    val remove = bulkRemove
                    val blocks = languageBlockAdapter.currentList
                    val selection = getVisibleItems()
                    // The visible items replace whatever the previous opening of the dialog left
                    // in remove.items.
                    remove.items.clear()
                    remove.items.addAll(selection)
                    remove.dialog.show()
                    val adapter = remove.binding.rvAppliedPatterns.adapter as BulkRemoveAdapter
                    // The pattern list is built only on the first opening, while the adapter is
                    // still empty; later openings keep the list already shown.
                    if (adapter.currentList.isEmpty()) {
                        val removeItems = ArrayList<BulkRemoveItem>()
                        for (block in blocks) {
                            // Blocks named "all", "All" or "ALL" are skipped, and each other block
                            // becomes one item with a null second field.
                            if (!block.name.equals("all", ignoreCase = true)) {
                                removeItems.add(BulkRemoveItem(block.name, null))
                            }
                        }
                        adapter.submitList(removeItems)
                    }
                    true
                }
                R.id.nav_trash_manager->{
                    val manager = trashManager
                    val trashItems = manager.items
                    // An empty trash shows a toast, returns false so the item is not selected, and
                    // opens no dialog.
                    if (trashItems.isEmpty()) {
                        Toast.makeText(manager.context, R.string.trash_is_empty, Toast.LENGTH_SHORT).show()
                        false
                    } else {
                        // The adapter gets a separate copy, so later changes to trashItems don't
                        // alter the shown list.
                        manager.adapter.submitList(trashItems.toList())
                        manager.dialog.show()
                        true
                    }
                }
                R.id.nav_bulk_remove_export->{
                    val binding = DialogExportContentBinding.inflate(this.layoutInflater)
                    // The export list shows the names currently held by glyphRemover.
                    binding.recyclerView.adapter = DialogExportAdapter(glyphRemover.names)
                    val builder = MaterialStyledDialog.Builder(this)
                    builder.setIcon(R.drawable.ic_export_24dp)
                    builder.withDialogAnimation(true)
                    builder.setCustomView(binding.root)
                    builder.setPositiveText(R.string.export)
                    builder.setNegativeText(R.string.cancel)
                    builder.onPositive(DialogActionListener(3, this))
                    val dialog = builder.build()
                    // The dismiss listener is set through builder.dialog after build(); if that
                    // dialog is null, no listener is attached.
                    builder.dialog?.setOnDismissListener(GlyphRemoverDismissListener(this, 2))
                    dialog.show()
                    true
                } else->item.itemId == R.id.mHome
            }
        }
    }
    override fun onPicked(requestCode: Int, resultCode: Int, intent: Intent?) {
        // requestCode and resultCode are ignored, and only the intent is passed on, which may be
        // null.
        FontMerger2Activity.onFontPicked(target as FontMerger2Activity, intent)
    }

    /**
     * The picker's own requestCode goes out with the result code and data of this result.
     */
    override fun onActivityResult(result: ActivityResult) {
        (target as MyFilePicker).run{
            // When onPickedListener is null, the result is dropped without any call.
            onPickedListener?.onPicked(requestCode, result.resultCode, result.data)
        }
    }


}
