/*
 * Runs one of three deferred actions on invoke, chosen by kind. Kind 0 hands the current consent
 * result to a PrivacyListener, and kind 1 removes a pre-draw listener from a view tree observer.
 * Any other kind performs lifecycle work with an observer, either posted through a main dispatcher
 * or run inline. The three untyped fields are reinterpreted per kind, so their contents must match
 * the kind given at construction.
 */
package ads.adapter

import ads.core.AdAdapterConfigProvider
import app.events.ConsentManager
import ads.banner.LegislationData
import app.userdata.PrivacyListener
import android.app.Activity
import android.view.ViewTreeObserver
import androidx.lifecycle.F0_2
import androidx.lifecycle.x_2
import image.size.PreDrawListener
import image.size.PreDrawListeners
import image.size.ViewSizeSource
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import lifecycle.StateObserver

class DeferredCallback : (Any?) -> Any? {

    /**
     * With kind 1 the fields are the ViewSizeSource, ViewTreeObserver and PreDrawListener. Other
     * kinds above 0 use the MainCoroutineDispatcher, x_2 and StateObserver.
     */
    val kind: Int
    val source: Any?
    val target: Any?
    val extra: Any?

    constructor(source: Any?, kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.source = source
        this.target = target
        this.extra = extra
    }

    /**
     * Builds the kind-0 form. invoke casts the stored provider to ConsentManager, so the object
     * passed must implement it.
     */
    constructor(s: String, b: AdAdapterConfigProvider, c: Activity, d: LegislationData) {
        this.kind = 0
        this.source = b
        this.target = c
        this.extra = d
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val privacyConfiguration = p1 as PrivacyListener
                // The consent result is read when invoke runs, not when the callback is built.
                var consentResult = (source as ConsentManager).consentResult()
                (target as Activity)
                var adapterValues = extra as LegislationData
                privacyConfiguration.onConsentResult(consentResult, target, adapterValues)
                return Unit
            }
            1 -> {
                p1 as Throwable?
                val viewTreeObserver = target as ViewTreeObserver
                val listener = extra as PreDrawListener
                // Removal is left to PreDrawListeners.removeSafely, with the source as the
                // ViewSizeSource.
                PreDrawListeners.removeSafely(source as ViewSizeSource, viewTreeObserver, listener)
                return Unit
            }
            else -> {
                p1 as Throwable?
                val context = EmptyCoroutineContext
                val dispatcher: CoroutineDispatcher = source as MainCoroutineDispatcher
                // The empty context is used both for this check and for the dispatch below.
                val dispatchNeeded = dispatcher.isDispatchNeeded(context)
                val observer = extra as StateObserver
                val lifecycle = target as x_2
                // When a dispatch is needed, the work is wrapped in an F0_2 built from the
                // lifecycle, the observer and 1. Otherwise it runs inline on the current thread.
                if (dispatchNeeded) {
                    dispatcher.dispatch(context, F0_2(lifecycle, observer, 1))
                } else {
                    lifecycle.d(observer)
                }
                return Unit
            }
        }
    }
}
