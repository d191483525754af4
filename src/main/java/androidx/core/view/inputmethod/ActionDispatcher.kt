package androidx.core.view.inputmethod

import android.content.ClipData
import android.content.Intent
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.helper.widget.CallbackDispatcher
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.zzbsd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.valrarel.color_picker.DialogActionListener
import com.valrarel.fonttools.R
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.adapter.glyphremover.export.DialogExportAdapter
import com.valrarel.fonttools.ads.AdsConstants
import com.valrarel.fonttools.databinding.DialogExportContentBinding
import com.valrarel.fonttools.model.BulkRemoveItem
import com.valrarel.fonttools.ui.merger2.FontMerger2Activity
import com.valrarel.fonttools.ui.remover.GlyphRemoverActivity
import com.valrarel.fonttools.ui.remover.GlyphRemoverDismissListener
import com.nononsenseapps.filepicker.MyFilePicker

import java.util.concurrent.CountDownLatch

/**
 * Shared implementation of several callback interfaces. [target] is the object the callback works on;
 * [kind] selects the branch for callbacks that serve more than one purpose.
 */
class ActionDispatcher(val kind: Int, val target: Any): InputConnectionCompat.OnCommitContentListener,
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>, NativeAd.OnNativeAdLoadedListener, MyFilePicker.OnPicked,
    NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<Any>
{
    /**
     * Cycles the sheet state on an accessibility click. When view.s is false nothing changes and
     * false is returned, so the click is reported as not handled.
     */
    override fun a(view: View?): Boolean {
        val view = target as BottomSheetDragHandleView
        var actionPerformed = false
        if (view.s) {
            val behavior = view.q
            val canHalfExpand = !behavior.o
            val state = behavior.Y
            // Bottom sheet states: 4 = collapsed, 3 = expanded, 6 = half expanded
            var nextState = 4
            // Collapsed goes to half expanded when that state is allowed, otherwise straight to
            // expanded.
            if (state == 4) {
                nextState = if (canHalfExpand) 6 else 3
            } else if (state != 3) {
                if (view.t) {
                    nextState = 3
                }
            } else if (canHalfExpand) {
                nextState = 6
            }
            behavior.e(nextState)
            actionPerformed = true
        }
        return actionPerformed
    }
    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = target as View
        var opts = opts
        // The read-URI permission is only requested on API 25 and above, and only when the IME set
        // the grant flag.
        if (Build.VERSION.SDK_INT >= 25 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfoCompat.a.b()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If the permission can't be obtained, the content is refused rather than passed
                // on with a URI the receiver can't read.
                return false
            }
            val info = inputContentInfoCompat.a.e() as InputContentInfo
            // The caller's Bundle is copied before the extra is added, so the bundle passed in is
            // never modified.
            opts = if (opts == null) Bundle() else Bundle(opts)
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val impl = inputContentInfoCompat.a
        val clip = ClipData(impl.d(), ClipData.Item(impl.a()))
        val payload: ContentInfoCompat = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).run {
            setLinkUri(impl.c())
            setExtras(opts)
            build()
        }
        // Reports success only when the view consumed everything. A non-null remainder means some
        // content was left unhandled, so false is returned.
        return ViewCompat.performReceiveContent(view, payload).let {
            it == null
        }
    }
    override fun run(canvas: Canvas) {
        NavigationView.g(target as NavigationView,canvas)
    }
    override fun execute(): Any? {
        // Kinds 1 to 3 pick a specific store or uploader. Any other value, not just one, runs the
        // initializer branch.
        return when (kind) {
            1 -> (target as EventStore).r()
            2 -> {
                (target as Uploader).i.a()
                null
            }
            3 -> (target as ClientHealthMetricsStore).e()
            else -> {
                val initializer = target as WorkInitializer
                for (context in initializer.b.M() as Iterable<TransportContext>) {
                    initializer.c.a(context, 1)
                }
                null
            }
        }
    }
    override fun then(task: Task<Any?>): Any? {
        // Only kind 9 inspects the task. Every other kind releases the latch whether the task
        // succeeded or failed.
        return when(kind){
            9->{
                val successful = task.n()
                val logger = Logger.b
                if (successful) {
                    val report = task.k() as CrashlyticsReportWithSessionId
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c(),null)
                    val reportFile = report.b()
                    // A failed delete is only logged. The result stays true because the report was
                    // already enqueued.
                    if (reportFile.delete()) {
                        logger.b("Deleted report file: " + reportFile.path,null)
                    } else {
                        logger.e("Crashlytics could not delete report file: " + reportFile.path,null)
                    }
                    true
                } else {
                    logger.e("Crashlytics report could not be enqueued to DataTransport",task.j())
                    false
                }
            }
            else-> {
                (target as CountDownLatch).countDown()
                null
            }
        }
    }
    override fun then(result: Any?): Task<Any?> {
        // The fetched container is not used. The task always resolves to the response held in
        // target.
        val configContainer = result as ConfigContainer?
        return Tasks.forResult<Any?>(target as ConfigFetchHandler.FetchResponse)
    }
    override fun handle(provider: Provider<Any?>) {
        val proxy = target as CrashlyticsNativeComponentDeferredProxy
        Logger.b.b("Crashlytics native component now available.", null)
        // The provider is read once here, and the component is stored in proxy.b for later use.
        val component = provider.get() as CrashlyticsNativeComponent
        proxy.b.set(component)
    }
    override fun i(nativeAd: zzbsd) {
        val container = target as FrameLayout
        // When ads are disabled, the container is left with whatever it already holds.
        if (!AdsConstants.adsDisabled) {
            val templateView = LayoutInflater.from(container.context).inflate(2131493005, null, false) as TemplateView
            // Existing children are cleared first, so repeated loads show a single template.
            container.removeAllViews()
            container.addView(templateView)
            templateView.setNativeAd(nativeAd)
        }
    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        (target as GlyphRemoverActivity).run {
            return when(item.itemId){
                R.id.nav_bulk_remove->{
                    val remove = bulkRemove
                    val blocks = languageBlockAdapter.currentList
                    val selection = collectItems()
                    // The selection is replaced on every open. The block list below is built only
                    // the first time, while the adapter is still empty.
                    remove.items.clear()
                    remove.items.addAll(selection)
                    remove.dialog.show()
                    val adapter = remove.binding.recyclerView.adapter as BulkRemoveAdapter
                    if (adapter.currentList.isEmpty()) {
                        val removeItems = ArrayList<BulkRemoveItem>()
                        for (block in blocks) {
                            // The "all" block is skipped, compared without regard to case.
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
                    val trashItems = manager.trashItems
                    // With nothing in the trash, a toast is shown and false is returned, so the
                    // item is not marked selected.
                    if (trashItems.isEmpty()) {
                        Toast.makeText(manager.context, 2131886183, Toast.LENGTH_SHORT).show()
                        false
                    } else {
                        // A separate copy of the trash items is handed to the worker, so later
                        // changes to trashItems don't alter the batch.
                        val list = ArrayList(trashItems)
                        manager.fileWorker.handler.processAll(list, CallbackDispatcher(8, manager))
                        true
                    }
                }
                R.id.nav_bulk_remove_export->{
                    val binding = DialogExportContentBinding.inflate(this.layoutInflater)
                    binding.recyclerView.adapter = DialogExportAdapter(mFontBlocks.d)
                    val builder = MaterialStyledDialog.Builder(this)
                    builder.f(2131231015)
                    builder.k(true)
                    builder.c(binding.root)
                    builder.h(2131886190)
                    builder.g(2131886125)
                    builder.w = DialogActionListener(3, this)
                    builder.z = GlyphRemoverDismissListener(this, 2)
                    builder.j()
                    true
                } else->item.itemId == 2131296561
            }
        }
    }
    override fun e(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The request and result codes are ignored. Only the returned intent is forwarded.
        FontMerger2Activity.onFontPicked(target as FontMerger2Activity, intent)
    }

    override fun onActivityResult(result: Any) {
        (target as MyFilePicker).run{
            val activityResult = result as ActivityResult
            // When c is null, the result is dropped without any call.
            c?.e(d, activityResult.i, activityResult.o)
        }
    }


}
