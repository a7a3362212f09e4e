/*
 * Wraps one object, chosen by the constructor, and answers many unrelated callback, factory and
 * layout interfaces on its behalf. Each constructor fixes `kind` and stores the wrapped object in
 * `delegate`. Most methods cast `delegate` straight to the type they need. A method called on an
 * instance built for a different role therefore fails with ClassCastException, except where the
 * call is wrapped in runCatching or the cast is nullable and the delegate is null. The ad show
 * callbacks are the only place `kind` picks the path: 7 goes to the interstitial adapter, 8 to the
 * rewarded adapter, and anything else to the display adapter.
 */
package app.ads.bridge

import adapter.AdAdapter
import adapter.AdAdapterListener
import ads.adapter2.BaseAdAdapter

import adapterapi.AdapterCallback

import adapters.DisplayAdapter
import adapters.InterstitialAdapter
import adapters.RewardedAdapter

import adcore.DialogListener
import adcore.LoadError
import adcore.PlaybackEvent

import adevents.AdLifecycleListener

import adshow.ShowEventListener

import adunit.AdUnitListener

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.ContentInfo
import android.view.View

import androidx.compose.runtime.mutableStateOf
import androidx.core.view.c_2
import androidx.core.view.f_2
import androidx.fragment.app.f0_2
import androidx.leanback.widget.GridLayoutManager
import androidx.leanback.widget.W_2
import androidx.leanback.widget.m_2
import androidx.media3.common.audio.d_2
import androidx.work.impl.WorkDatabase

import attribution.ApiRequest
import attribution.AttributionInstance
import attribution.ResponseHandler
import attribution.SessionState
import attribution.Utils

import banner.BannerController
import banner.BannerControllerBase

import bidding.MraidAdProcessor

import clickhandling.ClickRedirectCallback

import collectionerrors.IndexErrors

import com.bugsnag.android.D_2
import com.bugsnag.android.o_2
import com.bugsnag.android.w_2
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.behavior.SwipeDismissBehavior
import com.ironsource.Eh_2
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.ixtenix.inventory.api.core.AdUnits

import compactcollections.KeyedStore
import compactcollections.MutableLongValues

import compat.ContentInfoHelper

import configparts.ConfigParts

import contentinfo.PlatformContentInfo

import deeplink.DeepLinkData

import deps.Dependency

import dialogsupport.findDialogContext

import emoji.EmojiSupport

import emojistate.FixedState
import emojistate.InitStateCallback

import events.Events

import fetching.ContentUriFetcher
import fetching.DataFetcher

import filecache.FileEntry

import iab.IabClickCallback

import iaberrors.IabError

import inject.ValueProvider

import io.bidmachine.AdProcessCallback
import io.bidmachine.e0_2

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue

import json.ObjectConstructor

import linkcallbacks.BrowserOpenCallback
import linkcallbacks.StoreOpenCallback

import links.UrlOpener

import adview.AdListenerAdapter

import loading.FetcherFactory
import loading.Loader
import loading.LoaderFactory
import loading.LoaderOptions
import loading.UriLoader

import logs.Logger

import mraid.MraidView
import mraid.MraidViewListener

import mraidcallbacks.MraidAdCallback

import mraiddialog.MraidDialog

import nativeads.NativeAdMapping

import netwatch.NetworkWatcherApi24

import netwatchlegacy.NetworkWatcherLegacy

import org.json.JSONException
import org.json.JSONObject

import phases.Phase
import phases.PhaseCallback
import phases.PhaseController
import phases.PhaseCoordinator
import phases.PhaseListener

import playback.CompletionListener

import player.PlayerEventBridge

import preconditions.Checks

import runtime.RuntimeConfig
import runtime.RuntimeParam

import scheduling.TaskScheduler

import state.ReadableState

import storage.ContextStore

import swipe.SwipeAction

import tasks.TaskRunnable

import tracing.Trace

/**
 * Multi-purpose bridge: [kind] selects which role this instance plays and
 * [delegate] holds the object it wraps for that role.
 */
class MultiAdapterBridge : ObjectConstructor, AdAdapterListener, CompletionListener, ValueProvider, ShowEventListener,
    MraidViewListener, c_2, w_2, AdShowListener, LoaderFactory, FetcherFactory, MediaViewListener,
    AdLifecycleListener, ResponseHandler, OnFailureListener, SwipeAction, PhaseListener {

    /**
     * Role selector set once by a constructor. onAdShowError, onAdShown, onAdClicked, onAdClosed
     * and onAdFinished branch on it.
     */
    @JvmField
    val kind: Int

    /**
     * The wrapped object for the chosen role. Every other method casts it to one concrete type, so
     * it must match the role the instance is used for. It stays mutable and public so a caller can
     * set it after using the kind-only constructor.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves `delegate` null. Any method that casts it with a non-null `as` throws until
     * `delegate` is assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Generic pairing of a role number with the object that serves it. This is how roles such as 7
     * and 8 get their adapter.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * MRAID role. The MraidView listener methods cast this callback further to MraidAdProcessor or
     * e0_2, so it must also implement whichever type those methods need.
     */
    constructor(callback: MraidAdCallback) {
        kind = 10
        delegate = callback
    }

    /**
     * File-entry cache role. getEntry and putEntry read and write this map, and both lock on this
     * instance.
     */
    constructor() {
        kind = 4
        delegate = HashMap<String, FileEntry>()
    }

    /**
     * Picks a connectivity watcher for the callback. If the manager cannot be obtained, it falls
     * back to D_2.d.
     */
    constructor(context: Context, callback: o_2) {
        kind = 17
        var manager: ConnectivityManager? = null
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. A RuntimeException from
            // the lookup is swallowed, which leaves the manager null.
            val systemService = context.getSystemService("connectivity")
            manager = if (systemService !is ConnectivityManager) null else systemService
        } catch (e: RuntimeException) {
        }
        // Build.VERSION_CODES.N is API 24, so devices on 24 or newer get NetworkWatcherApi24 and
        // older ones get the legacy watcher, which also receives the Context.
        delegate = if (manager == null) D_2.d
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NetworkWatcherApi24(manager, callback)
        else NetworkWatcherLegacy(context, manager, callback)
    }

    constructor(context: Context) {
        kind = 15
        delegate = ContextStore(context, false)
    }

    constructor(workDatabase: WorkDatabase) {
        kind = 16
        delegate = workDatabase
    }

    /**
     * Builds a MutableLongValues holding a copy of `values`, so later changes to the caller's
     * array do not show. A null array gives an empty list.
     */
    constructor(values: LongArray?) {
        kind = 21
        val list: MutableLongValues
        if (values != null) {
            val elements = values.copyOf(values.size)
            list = MutableLongValues(elements.size)
            // Insertion happens at the list's current end, so the elements are appended after
            // anything the list already holds.
            val insertAt = list.size
            if (insertAt < 0) {
                IndexErrors.raise("")
            }
            if (elements.size != 0) {
                // `required` is the capacity needed after the append. For example, a backing array
                // of 4 that must hold 7 grows to max(7, 4*3/2) = 7, while one of 10 that must hold
                // 11 grows to 15.
                val required = elements.size + insertAt
                val content = list.content
                if (content.size < required) {
                    list.content = content.copyOf(Math.max(required, content.size * 3 / 2))
                }
                val target = list.content
                val size = list.size
                // Existing elements after the insertion point are shifted right by the number of
                // new elements. When inserting at the end, nothing is moved.
                if (insertAt != size) {
                    target.copyInto(target, elements.size + insertAt, insertAt, size)
                }
                // The new elements are copied into place, then `size` is raised by their count.
                // Until then the appended slots do not count as content.
                elements.copyInto(target, insertAt)
                list.size += elements.size
            }
        } else {
            list = MutableLongValues()
        }
        delegate = list
    }

    /**
     * Read-only view over `bytes` for getShortAt. Position starts at 0 and `limit` caps the
     * readable range.
     */
    constructor(bytes: ByteArray, limit: Int) {
        kind = 26
        // Multi-byte reads are big-endian. Calling limit through Buffer binds to
        // Buffer.limit(int), which exists on every Java runtime, rather than the covariant
        // ByteBuffer override added in Java 9. The cast back to ByteBuffer restores the concrete
        // type.
        delegate = (ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(limit) as ByteBuffer
    }

    /**
     * ContentInfo builder role. b, l, setExtras and build all operate on the same builder, so
     * build must come after the setters for their values to appear.
     */
    constructor(data: ClipData, flags: Int) {
        kind = 11
        delegate = ContentInfoHelper.newBuilder(data, flags)
    }

    private fun noOp() {}

    private fun noOpSecondary() {}

    /**
     * Instantiates the class through the no-argument Constructor held in `delegate`.
     */
    override fun createInstance(): Any {
        val constructor = delegate as Constructor<*>
        try {
            // An empty argument list means a no-argument call. An exception thrown inside the
            // constructor is unwrapped so the real cause is reported.
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            // InstantiationException is thrown when the constructor's class is abstract or an
            // interface.
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            // Access failures are treated as impossible here and raised as an Error rather than
            // wrapped as a runtime failure.
            throw AssertionError(e)
        }
    }

    /**
     * Counts the URL open as a click first, passing a null argument to onClicked. It then opens
     * the URL through the browser handler, with a BrowserOpenCallback wrapping the IAB click
     * callback.
     */
    override fun onOpenUrl(mraidView: MraidView, url: String, iabClickCallback: IabClickCallback) {
        ((delegate as MraidAdCallback) as MraidAdProcessor).onClicked(null)
        val context = mraidView.context
        val callback = BrowserOpenCallback(iabClickCallback)
        val handler = UrlOpener.browserHandler
        Eh_2.a(handler, context, url, callback)
    }

    /**
     * The three branches differ only in which adapter's callback receives the error. Kind 7 is
     * interstitial, 8 is rewarded, and every other value, including kinds that were never meant
     * for ads, is cast to DisplayAdapter.
     */
    override fun onAdShowError(errorMessage: String) {
        when (kind) {
            7 -> {
                Trace.mark(4, "adapterShowError")
                val callback: AdapterCallback = (delegate as InterstitialAdapter).adapterCallback
                f0_2.v(4, errorMessage, callback)
                return
            }
            8 -> {
                Trace.mark(4, "adapterShowError")
                val callback: AdapterCallback = (delegate as RewardedAdapter).adapterCallback
                f0_2.v(4, errorMessage, callback)
                return
            }
            else -> {
                Trace.mark(4, "adapterShowError")
                val callback: AdapterCallback = (delegate as DisplayAdapter).adapterCallback
                f0_2.v(4, errorMessage, callback)
                return
            }
        }
    }

    /**
     * Same routing as onAdShowError: 7 goes to interstitial, 8 to rewarded, and the rest to
     * display.
     */
    override fun onAdShown() {
        when (kind) {
            7 -> {
                (delegate as InterstitialAdapter).adapterCallback.onShown()
                return
            }
            8 -> {
                (delegate as RewardedAdapter).adapterCallback.onShown()
                return
            }
            else -> {
                (delegate as DisplayAdapter).adapterCallback.onShown()
                return
            }
        }
    }

    /**
     * The options are ignored. Every call returns a new UriLoader built around this instance.
     */
    override fun createLoader(options: LoaderOptions): Loader {
        return UriLoader(this)
    }

    /**
     * Uses the view's owner context when one is set and otherwise the view's own context, then
     * resolves a dialog context from it before showing the MRAID dialog.
     */
    override fun showDialog(mraidView: MraidView, listener: DialogListener) {
        val ownerContext = mraidView.getOwnerContext()
        val dialogContext = findDialogContext(ownerContext ?: mraidView.context, mraidView)
        MraidDialog.show(dialogContext, listener)
    }

    /**
     * Any exception from the delegate call, including a failed cast, yields "unknown" instead of
     * propagating.
     */
    override fun G(): String {
        return runCatching { (delegate as w_2).G() }.getOrDefault("unknown")
    }

    /**
     * The IabError is not passed on. The processor is only told the ad closed.
     */
    override fun onDismiss(mraidView: MraidView, error: IabError) {
        ((delegate as MraidAdCallback) as MraidAdProcessor).onClosed()
    }

    /**
     * Lays out one grid child. It computes its primary span [begin, end] from `edge`, restores any
     * saved child state, and positions the view through s(). Afterwards it may advance a pending
     * scroller step.
     */
    fun layoutChild(item: Any, index: Int, length: Int, rowIndex: Int, edge: Int) {
        val view = item as View
        val layoutManager = delegate as GridLayoutManager
        var start = edge
        // Int.MIN_VALUE and Int.MAX_VALUE are sentinels meaning no edge was supplied. The start is
        // then taken from the W_2 window in H.d, with a different field combination depending on
        // F.c.
        if (start == Int.MIN_VALUE || start == Int.MAX_VALUE) {
            if (!layoutManager.F.c) {
                start = (layoutManager.H.d as W_2).j
            } else {
                val window = layoutManager.H.d as W_2
                start = window.i - window.k
            }
        }
        val end: Int
        val begin: Int
        // When F.c is false, the child grows forward from start; otherwise it ends at start. For
        // example, start 100 and length 40 give [100, 140] in the first case and [60, 100] in the
        // second.
        if (!layoutManager.F.c) {
            end = length + start
            begin = start
        } else {
            begin = start - length
            end = start
        }
        // Secondary-axis offset for the row: the row value from m(rowIndex), plus the j field of
        // the W_2 in H.e, minus t.
        val secondary = layoutManager.m(rowIndex) + (layoutManager.H.e as W_2).j - layoutManager.t
        val stateBundle = layoutManager.M
        val childStates = stateBundle.childStates as KeyedStore?
        if (childStates != null) {
            // Saved states are keyed by the adapter index as a string. Removing the entry means
            // each saved state is restored at most once.
            val key = Integer.toString(index)
            @Suppress("UNCHECKED_CAST")
            val states = childStates.remove(key) as SparseArray<Parcelable>?
            if (states != null) {
                view.restoreHierarchyState(states)
            }
        }
        (delegate as GridLayoutManager).s(view, rowIndex, begin, end, secondary)
        // N() runs only while g.g is false.
        if (!layoutManager.g.g) {
            layoutManager.N()
        }
        // The scroller step is checked only when the low two bits of `m` are not 1.
        if ((layoutManager.m and 3) != 1) {
            val scroller = layoutManager.q
            if (scroller != null) {
                val reversed = scroller.c
                val target = scroller.e
                // When scroller.c is set, the pending count is first replaced by the result of
                // target.y before the stop test.
                if (reversed) {
                    val pending = scroller.d
                    if (pending != 0) {
                        scroller.d = target.y(pending, true)
                    }
                }
                val pending = scroller.d
                // The scroller is stopped at target.o once no steps remain, or when the step
                // direction matches the check that target.q (positive steps) or target.p (negative
                // steps) reports.
                if (pending == 0 || pending > 0 && target.q() || scroller.d < 0 && target.p()) {
                    scroller.setTargetPosition(target.o)
                    scroller.stop()
                }
            }
        }
    }

    /**
     * Obtains the view for adapter position `index` and attaches it at the end or the start. It
     * may consume pending focus-move steps and returns its primary-axis measure through j or i.
     * The view is handed back to the caller in item[0].
     */
    fun addViewForPosition(index: Int, append: Boolean, item: Array<Any?>, disappearingItem: Boolean): Int {
        val layoutManager = delegate as GridLayoutManager
        // `h` is subtracted to turn the adapter index into the position used by l.d.
        val view = layoutManager.l.d(index - layoutManager.h)
        view.layoutParams as m_2
        layoutManager.c.getChildViewHolder(view)
        // A view whose holder is marked removed is not attached, and none of the steps below run
        // for it. It is still returned through item[0], and its measure is still computed.
        if (!(view.layoutParams as m_2).a.isRemoved()) {
            // Disappearing views go through addDisappearingView so they are tracked apart from
            // normal children. Append adds at the end and otherwise at index 0.
            if (disappearingItem) {
                if (append) {
                    layoutManager.addDisappearingView(view)
                } else {
                    layoutManager.addDisappearingView(view, 0)
                }
            } else if (append) {
                layoutManager.addView(view)
            } else {
                layoutManager.addView(view, 0)
            }
            // -1 means no visibility override. Any other value is forced onto every newly added
            // view.
            val visibility = layoutManager.s
            if (visibility != -1) {
                view.visibility = visibility
            }
            // A pending, non-reversed move count on the scroller is spent here as new children
            // appear, one step per usable view.
            val scroller = layoutManager.q
            if (scroller != null && !scroller.c) {
                val pending = scroller.d
                if (pending != 0) {
                    val target = scroller.e
                    // The scan starts one step of D past the current target position, in the
                    // direction of the pending count's sign.
                    var position = if (pending > 0) target.o + target.D else target.o - target.D
                    var focusView: View? = null
                    // Each visible candidate that passes the focus test becomes target.o and uses
                    // up one step. For example, with pending 2, o 5 and D 1, positions 6 and 7 are
                    // checked; if both qualify, o ends at 7 and pending at 0. The walk stops early
                    // when no view exists at a position.
                    while (scroller.d != 0) {
                        val candidate = scroller.findViewByPosition(position) ?: break
                        // While the target has focus, only candidates that can take focus are
                        // accepted. This keeps focus from landing on an unfocusable view.
                        if (candidate.visibility == View.VISIBLE && (!target.hasFocus() || candidate.hasFocusable())) {
                            target.o = position
                            if (scroller.d > 0) {
                                scroller.d--
                            } else {
                                scroller.d++
                            }
                            focusView = candidate
                        }
                        // Once steps are used up the count can reach 0, and the loop condition
                        // then ends the walk. The direction of each next step comes from the
                        // current sign.
                        if (scroller.d > 0) {
                            position += target.D
                            continue
                        }
                        position -= target.D
                    }
                    // Bit 0x20 of target.m is set only for the duration of requestFocus and then
                    // cleared again.
                    if (focusView != null && target.hasFocus()) {
                        target.m = target.m or 0x20
                        focusView.requestFocus()
                        target.m = target.m and 0x20.inv()
                    }
                }
            }
            if (view.findFocus() != null) {
                view.layoutParams as m_2
            }
            // When the low two bits are 1, the focus-search bit 0x10 decides the case. If it is
            // set, the first focusable view at or after position o takes over o and clears the
            // bit. Otherwise e() runs only for the exact position o.
            val flags = layoutManager.m
            if ((flags and 3) != 1) {
                if (index == layoutManager.o && layoutManager.q == null) {
                    layoutManager.e()
                }
            } else if ((flags and 4) == 0) {
                val focusSearch = flags and 0x10
                if (focusSearch == 0 && index == layoutManager.o) {
                    layoutManager.e()
                } else if (focusSearch != 0 && index >= layoutManager.o && view.hasFocusable()) {
                    layoutManager.o = index
                    layoutManager.m = layoutManager.m and 0x10.inv()
                    layoutManager.e()
                }
            }
            layoutManager.u(view)
        }
        // Out-parameter. The caller reads the view from the first array slot.
        item[0] = view
        // When d is 0, the result comes from j(view); otherwise from i(view).
        return if (layoutManager.d == 0) layoutManager.j(view) else layoutManager.i(view)
    }

    /**
     * Returns null when no entry is stored for the key. The lock matches putEntry, so reads never
     * interleave with a write.
     */
    fun getEntry(key: String): FileEntry? {
        synchronized(this) {
            return (delegate as HashMap<*, *>)[key] as FileEntry?
        }
    }

    /**
     * Adds the `h` offset back to g.b(), the reverse of the subtraction used when looking up views
     * by index.
     */
    fun getEndPosition(): Int {
        val layoutManager = delegate as GridLayoutManager
        return layoutManager.g.b() + layoutManager.h
    }

    /**
     * Flag bit 0x40000 of `m` selects e.b over e.e for reading the view's start.
     */
    fun getViewStart(index: Int): Int {
        val layoutManager = delegate as GridLayoutManager
        val view = layoutManager.findViewByPosition(index - layoutManager.h)
        return if ((layoutManager.m and 0x40000) != 0) layoutManager.e.b(view) else layoutManager.e.e(view)
    }

    /**
     * When loadState() already returns 1, it returns a constant true state. Otherwise it returns a
     * mutable state starting at false and registers an InitStateCallback holding that state and
     * this instance.
     */
    fun getOrCreateState(): ReadableState<Boolean> {
        val emoji = EmojiSupport.getInstance()
        val state: ReadableState<Boolean>
        if (emoji.loadState() == 1) {
            state = FixedState(true)
        } else {
            val flag = mutableStateOf(false)
            emoji.registerInitCallback(InitStateCallback(flag, this))
            state = flag
        }
        return state
    }

    /**
     * Reads at an absolute offset, so the buffer position does not move. Because position is 0,
     * remaining() equals the limit: with limit 10, offset 8 reads bytes 8 and 9, while offset 9
     * returns -1.
     */
    fun getShortAt(offset: Int): Short {
        val buffer = delegate as ByteBuffer
        return if (buffer.remaining() - offset >= 2) buffer.getShort(offset) else (-1).toShort()
    }

    /**
     * Measures the decorated bounds including margins: width when d is 0, otherwise height.
     */
    fun getViewSize(index: Int): Int {
        val layoutManager = delegate as GridLayoutManager
        val view = layoutManager.findViewByPosition(index - layoutManager.h)
        // The Rect is a single static instance reused by every call, so its contents are valid
        // only until the next measurement.
        val rect: Rect = GridLayoutManager.P
        layoutManager.getDecoratedBoundsWithMargins(view!!, rect)
        return if (layoutManager.d == 0) rect.width() else rect.height()
    }

    /**
     * Dispatches a deferred deep link only when a handler is configured and the request is recent
     * enough. Otherwise it logs and drops the link.
     */
    fun handleDeepLink(instance: AttributionInstance, url: String?, passthrough: String?) {
        if (instance.config.ddlHandler == null) {
            ApiRequest.logger.verbose("DDLHandler is not configured, ignoring callback for url = %s", url)
            return
        }
        // The timeout is the literal 60 compared with Utils.elapsedSince of the request timestamp.
        // The log message reports the same number in milliseconds.
        if (Utils.elapsedSince((delegate as ApiRequest).timestamp) > 60L) {
            ApiRequest.logger.verbose("DDLHandler timedout. timeout = %dms", 60L)
            return
        }
        Utils.dispatchDeepLink(DeepLinkData(url, passthrough, true, Uri.parse(url ?: "")))
    }

    /**
     * When the low two bits of `m` are 1, the view is detached and scrapped, which keeps it for
     * reuse in the same layout pass. Otherwise it is removed and sent to the recycler.
     */
    fun removeViewAt(index: Int) {
        val layoutManager = delegate as GridLayoutManager
        val view = layoutManager.findViewByPosition(index - layoutManager.h)
        if ((layoutManager.m and 3) == 1) {
            layoutManager.detachAndScrapView(view!!, layoutManager.l)
        } else {
            layoutManager.removeAndRecycleView(view!!, layoutManager.l)
        }
    }

    /**
     * An empty key is rejected before the lock is taken. An existing entry for the same key is
     * replaced.
     */
    fun putEntry(key: String, value: FileEntry) {
        Checks.checkNotEmpty(key, "filePath must not be empty")
        synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            (delegate as HashMap<String, FileEntry>)[key] = value
            return
        }
    }

    /**
     * Converts the completion callback into a PlaybackEvent.OnComplete emitted on the bridge's
     * listener.
     */
    override fun onComplete() {
        (delegate as PlayerEventBridge).listener.emit(PlaybackEvent.OnComplete)
    }

    /**
     * Stores the link URI on the shared ContentInfo.Builder, and build() picks it up.
     * android.view.ContentInfo requires API 31.
     */
    override fun b(uri: Uri?) {
        ContentInfoHelper.setLinkUri(delegate as ContentInfo.Builder, uri)
    }

    /**
     * Builds the platform ContentInfo from the accumulated builder state and wraps it in
     * PlatformContentInfo.
     */
    override fun build(): f_2 {
        return f_2(PlatformContentInfo((delegate as ContentInfo.Builder).build()))
    }

    /**
     * A refreshed adapter is reported as a refresh. A first load reports the adapter's id instead.
     * Both use the default banner unit, and a null listener drops the event.
     */
    override fun onAdAdapterReady(adAdapter: AdAdapter) {
        val refreshed = adAdapter.isRefreshed()
        val controller: BannerControllerBase = delegate as BannerController
        if (refreshed) {
            val listener = controller.listener as AdUnitListener?
            if (listener != null) {
                listener.onRefreshed(AdUnits.DEFAULT_BANNER)
            }
        } else {
            val listener = controller.listener as AdUnitListener?
            if (listener != null) {
                listener.onAdapterReady(AdUnits.DEFAULT_BANNER, (adAdapter as BaseAdAdapter).id)
            }
        }
    }

    /**
     * Each stream opens through the delegate ContentResolver, so this role needs a ContentResolver
     * as its delegate.
     */
    override fun openStream(uri: Uri): DataFetcher {
        return ContentUriFetcher(delegate as ContentResolver, uri, 1)
    }

    /**
     * Only kind 8 forwards finishing, and it forwards it as a close. For interstitial and every
     * other kind this does nothing.
     */
    override fun onAdFinished() {
        when (kind) {
            7 -> return
            8 -> {
                (delegate as RewardedAdapter).adapterCallback.onClosed()
                return
            }
            else -> return
        }
    }

    /**
     * Returns false and leaves the view untouched when behavior.e rejects it. Otherwise the view
     * is moved one full width off screen and made transparent.
     */
    override fun onSwipe(view: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<*>
        val canSwipe = behavior.e(view)
        var rtl = 0
        if (canSwipe) {
            // View.LAYOUT_DIRECTION_RTL equals 1.
            if (view.layoutDirection == 1) {
                rtl = 1
            }
            val direction = behavior.d
            // The view moves left when behavior.d is 0 in RTL or 1 in LTR, and right in every
            // other case. With width 300, that is an offset of -300 or +300.
            view.offsetLeftAndRight(if (direction == 0 && rtl != 0 || direction == 1 && rtl == 0) -view.width else view.width)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    /**
     * Same kind routing as onAdShown: 7 goes to interstitial, 8 to rewarded, and the rest to
     * display.
     */
    override fun onAdClicked() {
        when (kind) {
            7 -> {
                (delegate as InterstitialAdapter).adapterCallback.onClicked()
                return
            }
            8 -> {
                (delegate as RewardedAdapter).adapterCallback.onClicked()
                return
            }
            else -> {
                (delegate as DisplayAdapter).adapterCallback.onClicked()
                return
            }
        }
    }

    override fun onLoadStart(mraidView: MraidView) {
    }

    /**
     * Returns true only for HTTP 200 with a JSON "status" of "ok" in any letter case. Unparseable
     * JSON is logged and returns false. In between, it applies the optional side effects the
     * response carries.
     */
    override fun handleResponse(instance: AttributionInstance, status: Int, response: String): Boolean {
        val request = delegate as ApiRequest
        if (status != 200) {
            return false
        }
        try {
            val json = JSONObject(response)
            if (!json.optString("status", "").equals("ok", ignoreCase = true)) {
                return false
            }
            // The start-session flag is written only when the request key "k" is SDID and the flag
            // is not already stored. Failures while saving are logged, not thrown.
            if (request.containsKey("k") && (request.get("k") as String).equals("SDID", ignoreCase = true)
                && !SessionState.getInstance().hasSentSdidSession(instance.context)
            ) {
                val session = SessionState.getInstance()
                val context = instance.context
                val log = SessionState.log
                try {
                    log.debug("setting pref did send start session with SDID to true")
                    session.sentSdidSession = true
                    // commit writes synchronously, so the flag is on disk before the response
                    // handling continues.
                    val editor = context.getSharedPreferences("singular-pref-session", 0).edit()
                    editor.putBoolean("DID_SEND_START_SESSION_WITH_SDID", session.sentSdidSession)
                    editor.commit()
                } catch (e: Throwable) {
                    log.debug("failed setting pref did send start session with SDID")
                }
            }
            // optString with a null fallback returns null when the field is absent. Utils.isEmpty
            // is then used to check both values.
            val deferredLink = json.optString("ddl", null)
            val passthrough = json.optString("deferred_passthrough", null)
            // A deferred link is passed on only while the config has not marked deferred links
            // handled, and only when the link or the passthrough is present.
            if (!AttributionInstance.instance.config.deferredLinkHandled
                && (!Utils.isEmpty(deferredLink) || !Utils.isEmpty(passthrough))
            ) {
                handleDeepLink(instance, deferredLink, passthrough)
            }
            val resolvedLink = json.optString("resolved_singular_link", null)
            if (!Utils.isEmpty(resolvedLink)) {
                // A resolved link is dispatched only when the request asked for resolution and the
                // link resolve timeout has not passed. Its "_p" query parameter becomes the
                // passthrough.
                val resolveRequired = request.get("singular_link_resolve_required") as String?
                if (resolveRequired != null && resolveRequired.toBoolean()
                    && Utils.elapsedSince(request.timestamp) < AttributionInstance.instance.config.linkResolveTimeout
                ) {
                    val uri = Uri.parse(resolvedLink)
                    val link = Utils.extractLink(uri)
                    if (link != null) {
                        Utils.dispatchDeepLink(DeepLinkData(link, uri.getQueryParameter("_p"), false, uri))
                    }
                }
            }
            val attributionInfo = json.optJSONObject("attribution_info")
            if (attributionInfo != null) {
                instance.onAttributionInfo(attributionInfo)
            }
            // Each user key triggers at most one license fetch, because the key is marked true in
            // preferences before the thread starts. A failed fetch is therefore not retried on
            // later responses.
            val userKey = request.get("u") as String?
            if (!Utils.isEmpty(userKey)
                && !instance.context.getSharedPreferences("singular-licensing-api", 0).getBoolean(userKey, false)
            ) {
                val editor = instance.context.getSharedPreferences("singular-licensing-api", 0).edit()
                editor.putBoolean(userKey, true)
                editor.commit()
                ApiRequest.logger.debug("Trying to fetch license key from the Licensing Service")
                // The fetch runs on a new plain thread, so this method returns without waiting for
                // it.
                Thread(TaskRunnable(this, 15, instance, userKey)).start()
            }
            return true
        } catch (e: JSONException) {
            ApiRequest.logger.error("error in handle()", e)
            return false
        }
    }

    /**
     * Requires the MRAID callback to also be an e0_2. U is then called with the view.
     */
    override fun onDisplay(mraidView: MraidView) {
        ((delegate as MraidAdCallback) as e0_2).U(mraidView)
    }

    override fun onAdClosed() {
        when (kind) {
            7 -> {
                (delegate as InterstitialAdapter).adapterCallback.onClosed()
                return
            }
            8 -> {
                (delegate as RewardedAdapter).adapterCallback.onClosed()
                return
            }
            else -> {
                (delegate as DisplayAdapter).adapterCallback.onClosed()
                return
            }
        }
    }

    /**
     * Sets the flags on the shared ContentInfo builder. The last call before build() wins.
     */
    override fun l(flags: Int) {
        ContentInfoHelper.setFlags(delegate as ContentInfo.Builder, flags)
    }

    /**
     * Converts the IAB error through d_2.d0 before reporting the load failure to the processor.
     */
    override fun onLoadFailed(mraidView: MraidView, error: IabError) {
        val failure = d_2.d0(error)
        ((delegate as MraidAdCallback) as MraidAdProcessor).onLoadFailed(failure)
    }

    override fun onPreview(mraidView: MraidView) {
    }

    /**
     * On any exception from the delegate call, true is returned.
     */
    override fun o(): Boolean {
        return runCatching { (delegate as w_2).o() }.getOrDefault(true)
    }

    /**
     * A null delegate silently drops the event. The same holds for the other three show-listener
     * methods below.
     */
    override fun onAdClicked(molocoAd: MolocoAd) {
        val listener: AdShowListener? = delegate as InterstitialAdShowListener?
        if (listener != null) {
            listener.onAdClicked(molocoAd)
        }
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        val listener: AdShowListener? = delegate as InterstitialAdShowListener?
        if (listener != null) {
            listener.onAdHidden(molocoAd)
        }
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        val listener: AdShowListener? = delegate as InterstitialAdShowListener?
        if (listener != null) {
            listener.onAdShowFailed(molocoAdError)
        }
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        val listener: AdShowListener? = delegate as InterstitialAdShowListener?
        if (listener != null) {
            listener.onAdShowSuccess(molocoAd)
        }
    }

    /**
     * Only video completion is forwarded, and only when a native ad callback is set. The other
     * MediaView events are ignored.
     */
    override fun onComplete(mediaView: MediaView?) {
        val callback = (delegate as NativeAdMapping).nativeAdCallback
        if (callback != null) {
            callback.onVideoComplete()
        }
    }

    override fun onEnterFullscreen(mediaView: MediaView?) {}

    override fun onExitFullscreen(mediaView: MediaView?) {}

    /**
     * Records the failure and sets Utils.appSetIdTime to -1.0. It then offers a value to the
     * delegate queue. offer never blocks; on a full bounded queue it returns false and the value
     * is dropped.
     */
    override fun onFailure(e: Exception) {
        Utils.logger.warn("Utils: fetch app set id failed with exception: " + Utils.describe(e))
        Utils.appSetIdTime = -1.0
        @Suppress("UNCHECKED_CAST")
        (delegate as LinkedBlockingQueue<String>).offer("")
    }

    override fun onFullscreenBackground(mediaView: MediaView?) {}

    override fun onFullscreenForeground(mediaView: MediaView?) {}

    override fun onPause(mediaView: MediaView?) {}

    override fun onPlay(mediaView: MediaView?) {}

    override fun onVolumeChange(mediaView: MediaView?, volume: Float) {}

    /**
     * Reports the show to the processor's process callback, which must be an AdProcessCallback.
     */
    override fun onProcessShown(mraidView: MraidView) {
        (((delegate as MraidAdCallback) as MraidAdProcessor).processCallback as AdProcessCallback).processShown()
    }

    /**
     * Works like onOpenUrl, but opens through the store handler with a StoreOpenCallback.
     */
    override fun onOpenExternalUrl(mraidView: MraidView, url: String, iabClickCallback: IabClickCallback) {
        ((delegate as MraidAdCallback) as MraidAdProcessor).onClicked(null)
        val context = mraidView.context
        val callback = StoreOpenCallback(iabClickCallback)
        val handler = UrlOpener.storeHandler
        Eh_2.a(handler, context, url, callback)
    }

    /**
     * Finishes loading only when every controller in the coordinator reports loaded. The first one
     * that is not loaded ends the call.
     */
    override fun onPhaseLoaded(phase: PhaseController) {
        val coordinator = delegate as PhaseCoordinator
        Logger.debug(coordinator.logTag, "onAdPhaseLoaded (%s)", phase)
        @Suppress("UNCHECKED_CAST")
        for (controller in coordinator.controllers as ConcurrentLinkedQueue<Phase>) {
            if (!(controller as PhaseController).state.isLoaded()) {
                return
            }
        }
        coordinator.onAllPhasesLoaded()
        // The listener is told only when markLoaded(true) returns true. A null listener reference
        // skips the notification.
        if (coordinator.loadState.markLoaded(true)) {
            val holder = coordinator.listenerHolder
            val listener = holder.listenerRef.get() as AdListenerAdapter?
            if (listener != null) {
                listener.onAdLoaded()
            }
        }
    }

    /**
     * Same error conversion as onLoadFailed, but the failure goes to the process callback as a
     * show failure.
     */
    override fun onProcessFailed(mraidView: MraidView, error: IabError) {
        val failure = d_2.d0(error)
        (((delegate as MraidAdCallback) as MraidAdProcessor).processCallback as AdProcessCallback).processShowFail(failure)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoHelper.setExtras(delegate as ContentInfo.Builder, bundle)
    }

    override fun onNavigate(mraidView: MraidView, url: String) {
    }

    /**
     * Casts the seven parts to their expected types and passes them to RuntimeConfig by position.
     * The order they are read in does not change the result.
     */
    override fun buildConfig(): Any {
        val parts = delegate as ConfigParts
        val first = parts.first as Dependency
        val fifth = parts.fifth as RuntimeParam
        val sixth = parts.sixth as RuntimeParam
        val second = parts.second as Dependency
        val third = parts.third as Dependency
        val fourth = parts.fourth as Dependency
        val seventh = parts.seventh as TaskScheduler
        return RuntimeConfig(first, second, third, fourth, fifth, sixth, seventh)
    }

    /**
     * Exceptions from the delegate, including a failed cast, are swallowed.
     */
    override fun v() {
        runCatching { (delegate as w_2).v() }
    }

    /**
     * Forwards completion with the adapter id and the click flag for the default banner unit.
     */
    override fun onAdCompleted(adAdapter: AdAdapter, clicked: Boolean) {
        val controller: BannerControllerBase = delegate as BannerController
        val listener = controller.listener as AdUnitListener?
        if (listener != null) {
            listener.onCompleted(AdUnits.DEFAULT_BANNER, (adAdapter as BaseAdAdapter).id, clicked)
        }
    }

    /**
     * Forwards the failure message with the adapter id. A missing listener drops it.
     */
    override fun onAdFailed(adAdapter: AdAdapter, message: String) {
        val listener = (delegate as BannerController).listener as AdUnitListener?
        if (listener != null) {
            listener.onFailed(AdUnits.DEFAULT_BANNER, (adAdapter as BaseAdAdapter).id, message)
        }
    }

    /**
     * Impressions are reported with an empty extras map.
     */
    override fun onImpression(adAdapter: AdAdapter) {
        val controller: BannerControllerBase = delegate as BannerController
        val listener = controller.listener as AdUnitListener?
        if (listener != null) {
            val units = AdUnits.DEFAULT_BANNER
            val baseAdapter = adAdapter as BaseAdAdapter
            listener.onImpression(units, baseAdapter.id, emptyMap())
        }
    }

    /**
     * The click redirect callback receives both the MRAID callback and the IAB callback, so the
     * click is reported through it rather than here.
     */
    override fun handleIabClick(mraidView: MraidView, url: String, iabClickCallback: IabClickCallback) {
        val context = mraidView.context
        UrlOpener.openUrl(context, url, ClickRedirectCallback(delegate as MraidAdCallback, iabClickCallback))
    }

    /**
     * Drops the failed phase, then reacts based on whether the ad had already loaded and whether
     * showing had begun.
     */
    override fun onPhaseFailToLoad(phase: PhaseController, error: LoadError) {
        val coordinator = delegate as PhaseCoordinator
        Logger.debug(coordinator.logTag, "onAdPhaseFailToLoad (%s) - %s", phase, error)
        Logger.debug(coordinator.logTag, "removeAndDestroyAdPhaseController (%s)", phase)
        // The phase is posted with a PhaseCallback built from the coordinator and 0 before being
        // removed from the coordinator.
        Events.post(phase, PhaseCallback(coordinator, 0))
        coordinator.removeController(phase)
        val loadState = coordinator.loadState
        // The loaded state is read after the phase is removed. The decision below therefore
        // reflects the remaining state.
        val loaded = loadState.hasLoaded()
        val holder = coordinator.listenerHolder
        if (loaded) {
            // After a show has started, the failure is posted as a new LoadError that includes the
            // cache type, and the coordinator restarts.
            if (loadState.showStarted.get()) {
                Events.post(
                    LoadError("Fail to load after show (CacheType - " + coordinator.adConfig.cacheType + ") - " + error),
                    PhaseCallback(coordinator, phase)
                )
                coordinator.restart()
            } else {
                // compareAndSet lets only the first failure after load set status 12 and notify
                // expiry. Later failures do nothing.
                val expired = loadState.expired.compareAndSet(false, true)
                if (expired) {
                    loadState.setStatus(12)
                }
                if (expired) {
                    val listener = holder.listenerRef.get() as AdListenerAdapter?
                    if (listener != null) {
                        listener.notifyAdExpired()
                    }
                }
            }
        } else if (loadState.markLoaded(false)) {
            val listener = holder.listenerRef.get() as AdListenerAdapter?
            if (listener != null) {
                listener.onAdFailToLoad(error)
            }
        }
    }
}
