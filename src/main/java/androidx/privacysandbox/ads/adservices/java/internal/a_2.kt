package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.valrarel.fonttools.billing.InAppBilling
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * One object serves four callback interfaces. `target` and `payload` are cast to whatever that
 * interface expects, so a wrong pairing fails with ClassCastException. `kind` is read only by
 * execute.
 */
public class a_2(val target: Any, val kind: Int, val payload: Any?) :
    CallbackToFutureAdapter.Resolver<Any?>,
    SynchronizationGuard.CriticalSection<Any?>,
    Continuation<Any?, Any?>,
    AcknowledgePurchaseResponseListener {

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred = target as Deferred<*>
        deferred.invokeOnCompletion { cause ->
            when (cause) {
                // getCompleted is reached only when cause is null, meaning the deferred finished
                // normally, so it cannot throw here.
                null -> completer.set(deferred.getCompleted())
                is CancellationException -> completer.setCancelled()
                else -> completer.setException(cause)
            }
        }
        // The resolver's return value is only a debug label for the future, so payload is used as
        // that label.
        return payload
    }

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        val billing = target as InAppBilling
        val purchase = payload as Purchase

        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only an OK response notifies the billing object; every other response code is
                // ignored.
                billing.notifyIfProductOwned(purchase)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = target as ConfigFetchHandler
        val fetchTime = payload as Date

        if (task.isSuccessful) {
            val metadata = fetchHandler.h
            synchronized(metadata.b) {
                // Status and fetch time are written together under the lock on metadata.b. apply()
                // persists asynchronously.
                metadata.a.edit()
                    .putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", fetchTime.time)
                    .apply()
            }
        } else {
            when (val fetchError = task.exception) {
                // A failed task with no exception records nothing.
                null -> {}

                is FirebaseRemoteConfigFetchThrottledException -> {
                    fetchHandler.h.d()
                }

                else -> {
                    fetchHandler.h.c()
                }
            }
        }

        // Returns the same task, so whatever is chained next sees the fetch result unchanged.
        return task
    }

    override fun execute(): Any? = when (kind) {
        1 -> {
            target as Uploader

            // Kind 1 expects an Iterable payload; any other kind expects a Map.
            target.c.s(payload as Iterable<*>)

            null
        }

        else -> {
            target as Uploader

            val events = payload as Map<*, *>

            // Each key must be a String and each value an Int, widened to Long; otherwise the cast
            // throws part way through the loop.
            for (entry in events) {
                target.i.f(
                    (entry.value as Int).toLong(),
                    LogEventDropped.Reason.INVALID_PAYLOD,
                    entry.key as String
                )
            }

            null
        }
    }
}
