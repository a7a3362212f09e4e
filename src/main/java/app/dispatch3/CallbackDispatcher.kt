/*
 * Runs one of many unrelated two-argument callbacks, picked by a mode fixed when the instance is
 * built and applied to the stored target. Modes 10, 11 and 12 walk hashed sets one metadata long
 * at a time. Each long covers eight slots, and the slots' elements are read from a parallel array.
 * Where a branch holds an owner's lock, any channel send or continuation resume happens after the
 * lock is released. The two ad-event branches turn an integer id and an optional error Bundle into
 * listener calls.
 */
package app.dispatch3

import adevents.AdEvent
import alignment.Aligner
import alignment.BiasVerticalAligner
import alignment.HorizontalAligner
import alignment.LayoutModifier
import android.content.res.Resources
import android.os.Bundle
import androidx.media3.common.audio.d_2
import banner.AdFormat
import banner.BannerController
import banner.BannerEventSwitch
import banner.DisplayState
import banner.ExpandTask
import bridge.NativeMessenger
import com.inmobi.media.d6_2
import com.inmobi.media.hb_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Q0_2
import com.ixtenix.engine.lanvitec.LanviTecBindingImpl
import flows.CheckedCollector
import fullscreen.FullscreenController
import fullscreen.FullscreenEventSwitch
import geometry.PackedPoint
import headers.HeaderHolder
import headers.HeaderNames
import httpmerge.HeaderMergeRules
import httpsink.HeaderSink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import lambdas.IndexedFunction
import nodes.NodeAction
import params.ParameterBuilder
import pointer.PointerChange
import retry.RetryContext
import runtime.ChangeBroadcaster
import runtime.ChangeWatcher
import runtime.ChangedFlags
import runtime.ComposeContext
import runtime.ComposeContextImpl
import runtime.RecomposerCore
import runtime.RecomposerPhase
import runtime.ReleasableEntry
import runtime.RememberedEntry
import runtime.ReusableEntry
import runtime.RuntimeChecks
import scatter.HashedSets
import scatter.MutableHashedObjectSet
import signals.CompletionHolder
import slots.SlotReleaseTracker
import snapshots.StateObserverCore
import snapshots.TrackedState
import unit.LayoutDirectionKind
import unit.PackedOffset
import unit.PackedSize
import widgets.RestartableContent
import wrappers.HashedSetView
import wrappers.RecordList
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Function2 shared by several callbacks; [mode] selects which one runs against [target].
 */
class CallbackDispatcher : (Any?, Any?) -> Any? {
    /**
     * Set once per instance and never reassigned, so a given dispatcher runs the same branch on
     * every invoke.
     */
    @JvmField
    val mode: Int

    /**
     * Object the chosen branch works on. A null target makes every branch except 9 fail at its
     * cast.
     */
    @JvmField
    val target: Any?

    constructor(ignored: Int, mode: Int, target: Any?) {
        // The leading Int is accepted but not stored. Otherwise this overload matches the
        // two-argument one.
        this.mode = mode
        this.target = target
    }

    /**
     * Gives the same result as the three-argument overload, with the arguments in target-then-mode
     * order.
     */
    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    /**
     * Adds changed objects to the recomposer's pending invalidations, then lets it recompute its
     * state. Nothing is recorded while _state is below Idle. The snapshot argument is not read.
     */
    private fun applyToRecomposer(changed: Any?, snapshot: Any?): Any? {
        val recomposer = target as RecomposerCore
        val set = changed as Set<*>
        var continuation: Continuation<Unit>? = null
        synchronized(recomposer.stateLock) {
            if (recomposer._state.value >= RecomposerPhase.Idle) {
                val invalidations = recomposer.snapshotInvalidations
                // A HashedSetView is walked through its backing arrays rather than its iterator.
                // Both paths apply the same filter.
                if (set is HashedSetView) {
                    val backing = set.backing
                    val elements = backing.elements
                    val metadata = backing.metadata
                    // Group i owns elements[8*i] through elements[8*i + 7]. A metadata array of
                    // size 1 gives lastIndex -1, so the scan is skipped.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // Each metadata byte with its high bit clear marks an occupied slot
                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                // Eight slots per word except the last. With lastIndex 2, i = 0
                                // gives (-2).inv() = 1, which shifted right by 31 is 0, so count
                                // is 8. i = 2 gives 0.inv() = -1, which shifted is 1, so count is
                                // 7.
                                val count = 8 - (i - lastIndex).inv().ushr(31)
                                for (j in 0 until count) {
                                    // The low byte belongs to the current slot, and a value below
                                    // 128 means its high bit is clear.
                                    if ((slot and 0xffL) < 128L) {
                                        val element = elements[(i shl 3) + j]
                                        // A TrackedState is added only when isReadIn(1) is true.
                                        // Any other element is added unconditionally, as in the
                                        // iterator path.
                                        if (element is TrackedState) {
                                            if (element.isReadIn(1)) {
                                                invalidations.add(element)
                                            }
                                        } else {
                                            invalidations.add(element)
                                        }
                                    }
                                    // Moves the next slot's byte into the low position for the
                                    // following j.
                                    slot = slot shr 8
                                }
                                // A short word can only be the final one, so the scan ends right
                                // after it is processed.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                } else {
                    for (element in set) {
                        if (element is TrackedState && !element.isReadIn(1)) {
                            continue
                        }
                        invalidations.add(element)
                    }
                }
                // Runs while stateLock is still held and after every invalidation from this call
                // has been added.
                continuation = recomposer.deriveStateLocked()
            }
        }
        // Resumed after leaving the synchronized block, so whatever the resume runs does not
        // execute while stateLock is held.
        continuation?.resume(Unit)
        return Unit
    }

    /**
     * Signals watcher.channel once if any object the watcher tracks appears in the changed set.
     * Without a trackedSet, only the single tracked object is checked. The snapshot argument is
     * not read.
     */
    private fun notifyWatcher(changed: Any?, snapshot: Any?): Any? {
        val watcher = target as ChangeWatcher
        @Suppress("UNCHECKED_CAST")
        val set = changed as Set<Any?>
        var channel: SendChannel<Unit>? = null
        synchronized(watcher.lock) {
            val tracked = watcher.trackedSet
            if (tracked == null) {
                if (set.contains(watcher.tracked)) {
                    channel = watcher.channel
                }
            } else {
                val elements = tracked.elements
                val metadata = tracked.metadata
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    scan@ while (true) {
                        var slot = metadata[i]
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            val count = 8 - (i - lastIndex).inv().ushr(31)
                            for (j in 0 until count) {
                                // The first match leaves both loops through the scan label, so the
                                // remaining tracked members are not checked.
                                if ((slot and 0xffL) < 128L && set.contains(elements[(i shl 3) + j])) {
                                    channel = watcher.channel
                                    break@scan
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
            }
        }
        // Sent after the lock is released. trySend does not suspend and its result is ignored, so
        // if the channel cannot take it the signal is dropped.
        channel?.trySend(Unit)
        return Unit
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The cast of target in each branch must match its mode, or the call fails with
        // ClassCastException. Any mode outside 0..27 takes the final else branch, which needs a
        // LanviTecBindingImpl target.
        when (mode) {
            0 -> {
                val composer = p1 as ComposeContext
                // The second argument is not read, and the content is always rendered with the
                // same flag value.
                val flags = ChangedFlags.update(1)
                ComposableContent.render(target as LayoutModifier, composer, flags)
                return Unit
            }
            1 -> {
                val size = p1 as PackedSize
                val direction = p2 as LayoutDirectionKind
                // The high 32 bits of packed hold the width. Only x is aligned across that width,
                // and y is always 0.
                val width = (size.packed shr 32).toInt()
                return PackedOffset(
                    ((target as HorizontalAligner).align(0, width, direction).toLong() shl 32) or (0xffffffffL and 0L)
                )
            }
            2 -> {
                val size = p1 as PackedSize
                val direction = p2 as LayoutDirectionKind
                // The low 32 bits hold the height. y = round((1 + bias) * height / 2). For height
                // 100, bias -1 gives 0, bias 0 gives 50 and bias 1 gives 100. x stays 0.
                val height = (size.packed and 0xffffffffL).toInt()
                return PackedOffset(
                    (0L shl 32) or
                        (0xffffffffL and Math.round((1 + (target as BiasVerticalAligner).bias) * (height / 2.0f)).toLong())
                )
            }
            3 -> {
                val size = p1 as PackedSize
                val direction = p2 as LayoutDirectionKind
                // Aligns a zero-size box within the given size, so the result is the offset at
                // which an empty item would sit.
                return (target as Aligner).align(PackedSize.Zero, size, direction)
            }
            4 -> {
                // Completes any waiting signal, then clears it. A second call finds null and
                // completes nothing. This branch returns null rather than Unit.
                val holder = target as CompletionHolder
                val pending = holder.pendingSignal
                if (pending != null) {
                    pending.complete(Unit)
                }
                holder.pendingSignal = null
                return null
            }
            5 -> {
                val composer = p1 as ComposeContext
                val flags = ChangedFlags.update(1)
                (target as RestartableContent).compose(composer, flags)
                return Unit
            }
            6 -> {
                val change = p1 as PointerChange
                val offset = p2 as PackedPoint
                // The change is consumed first, and then the packed offset is written into the
                // shared LongRef. Whoever holds the ref reads the latest position.
                change.consume()
                (target as Ref.LongRef).element = offset.packed
                return Unit
            }
            7 -> {
                // Code and message come from the Bundle only when one is given. A null Bundle
                // passes null for both to AdEvent.from.
                val id = p1 as Int
                val bundle = p2 as Bundle?
                val error = if (bundle != null) {
                    Pair(bundle.getString("ERROR_CODE"), bundle.getString("ERROR_MESSAGE"))
                } else {
                    null
                }
                val event = AdEvent.from(id, error?.first, error?.second)
                // An id that AdEvent.from cannot map yields null and branch -1, which reaches the
                // empty else. Branches 6 and 7 can therefore dereference event.
                val branch = if (event != null) BannerEventSwitch.mapping[event.ordinal] else -1
                val controller = target as BannerController
                when (branch) {
                    // Loaded and shown are not reported while the banner is EXPANDED. Clicked,
                    // completed and the failure callbacks are always reported.
                    1 -> if (controller.displayState != DisplayState.EXPANDED) {
                        controller.listener.onLoaded()
                    }
                    2 -> if (controller.displayState != DisplayState.EXPANDED) {
                        controller.listener.onShown()
                    }
                    3 -> controller.listener.onClicked()
                    4 -> controller.listener.onCompleted()
                    5 -> controller.listener.onLoadFailed()
                    6 -> controller.listener.onFailure("Error code: " + event!!.code + ", message: " + event.message)
                    7 -> controller.listener.onError("Error code: " + event!!.code + ", message: " + event.message)
                    // Acts only once per switch: if the format is already INTERSTITIAL, nothing
                    // happens. State and format change before the host check, so they change even
                    // when no activity exists and no ExpandTask is launched.
                    8 -> {
                        val currentFormat = controller.format
                        val interstitial = AdFormat.INTERSTITIAL
                        if (currentFormat != interstitial) {
                            controller.displayState = DisplayState.EXPANDED
                            controller.format = interstitial
                            val host = controller.host
                            if (host != null) {
                                val activity = host.activity
                                if (activity != null) {
                                    // The expand task runs in the controller's scope on the main
                                    // dispatcher.
                                    controller.scope.launch(
                                        Dispatchers.Main,
                                        block = ExpandTask(controller, activity, null)
                                    )
                                }
                            }
                        }
                    }
                    else -> {}
                }
                return Unit
            }
            8 -> {
                // p1 is not read. The three type checks are independent, so an entry matching
                // several of them goes through each step in this order.
                val tracker = target as SlotReleaseTracker
                if (p2 is RememberedEntry) {
                    var remembered = tracker.rememberedSet as MutableHashedObjectSet?
                    if (remembered == null) {
                        // The remembered set is created on first use and kept on the tracker for
                        // later calls.
                        remembered = HashedSets.create()
                        tracker.rememberedSet = remembered
                    }
                    remembered.insert(p2)
                    (tracker.records as RecordList).add(p2)
                }
                if (p2 is ReusableEntry) {
                    tracker.releaseReusable(p2)
                }
                if (p2 is ReleasableEntry) {
                    p2.release()
                }
                return Unit
            }
            9 -> {
                val composer = p1 as ComposeContextImpl
                val changed = p2 as Int
                // For changed = 2 the call receives (0, false). For changed = 3 it receives (1,
                // true).
                if (composer.shouldRun(changed and 1, (changed and 3) != 2)) {
                    RuntimeChecks.traceLevel
                    throw NullPointerException()
                }
                // When shouldRun is false, the rest of the content is skipped.
                composer.skipRemaining()
                return Unit
            }
            10 -> {
                val broadcaster = target as ChangeBroadcaster
                val set = p1 as Set<*>
                // Everything below happens under broadcaster.lock. First every observer key is
                // visited, then every registered channel is signalled, and then the channel set is
                // emptied.
                synchronized(broadcaster.lock) {
                    val observers = broadcaster.observers
                    // A single visitor built from the changed set and the broadcaster is reused
                    // for every key.
                    val visitor = IndexedFunction(21, set, broadcaster)
                    val keys = observers.keys
                    val keyMetadata = observers.metadata
                    val lastKeyIndex = keyMetadata.size - 2
                    if (lastKeyIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = keyMetadata[i]
                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                val count = 8 - (i - lastKeyIndex).inv().ushr(31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        visitor.invoke(keys[(i shl 3) + j])
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastKeyIndex) {
                                break
                            }
                            i++
                        }
                    }
                    val channels = broadcaster.channels
                    val elements = channels.elements
                    val metadata = channels.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                val count = 8 - (i - lastIndex).inv().ushr(31)
                                for (j in 0 until count) {
                                    // The send does not suspend, and its result is ignored.
                                    if ((slot and 0xffL) < 128L) {
                                        @Suppress("UNCHECKED_CAST")
                                        (elements[(i shl 3) + j] as SendChannel<Unit>).trySend(Unit)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                    // Because of the clear, each registered channel is signalled at most once. A
                    // channel hears of later changes only if it is added to the set again.
                    broadcaster.channels.clear()
                }
                return Unit
            }
            11 -> return applyToRecomposer(p1, p2)
            12 -> return notifyWatcher(p1, p2)
            13 -> {
                (target as NodeAction).invoke(p1)
                return Unit
            }
            14 -> {
                val id = p1 as Int
                val bundle = p2 as Bundle?
                val error = if (bundle != null) {
                    Pair(bundle.getString("ERROR_CODE"), bundle.getString("ERROR_MESSAGE"))
                } else {
                    null
                }
                val event = AdEvent.from(id, error?.first, error?.second)
                // Uses the same event decoding as the banner branch, but with the fullscreen
                // mapping table and without the EXPANDED checks.
                val branch = if (event != null) FullscreenEventSwitch.mapping[event.ordinal] else -1
                val controller = target as FullscreenController
                when (branch) {
                    1 -> controller.listener.onLoaded()
                    2 -> controller.listener.onShown()
                    3 -> controller.listener.onClicked()
                    4 -> controller.listener.onCompleted()
                    5 -> {
                        // A load failure with a code reports both code and message. Without a
                        // code, the argument-free onLoadFailed is used.
                        val code = event!!.code
                        if (code != null) {
                            controller.listener.onLoadFailed(code, event.message)
                        } else {
                            controller.listener.onLoadFailed()
                        }
                    }
                    6 -> controller.listener.onFailure("Error code: " + event!!.code + ", message: " + event.message)
                    7 -> controller.listener.onError("Error code: " + event!!.code + ", message: " + event.message)
                    else -> {}
                }
                return Unit
            }
            15 -> {
                val context = p1 as RetryContext
                // The cast only checks the target's type, and the target is not otherwise used.
                // Branch 16 does the same for its own type.
                target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.f_2
                MolocoLogger.info(
                    "ChunkedMediaDownloader",
                    "Retry attempt #" + context.retryCount + " for " + context.request.url
                )
                return Unit
            }
            16 -> {
                val context = p1 as RetryContext
                target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.h_2
                MolocoLogger.info(
                    "LegacyMediaDownloader",
                    "Retry attempt #" + context.retryCount + " for " + context.request.url
                )
                return Unit
            }
            17 -> {
                val file = p1 as File
                val progress = p2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.h_2
                val chunk = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.g_2(file, progress)
                // The file and progress are wrapped into one value and offered without suspending.
                // trySend's result is not checked, so a value the channel refuses is lost.
                @Suppress("UNCHECKED_CAST")
                (target as ProducerScope<Any?>).trySend(chunk)
                return Unit
            }
            18 -> {
                val position = p1 as PackedPoint
                // Coordinates are turned into Int before dividing by the system display density,
                // so any fractional pixel part is dropped. If x is 301.7 at density 2.0, the
                // result is 301 / 2.0 = 150.5.
                val x = position.x.toInt() / Resources.getSystem().displayMetrics.density
                val y = position.y.toInt() / Resources.getSystem().displayMetrics.density
                val point = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(x, y)
                val renderer = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2
                renderer.i = point
                return Unit
            }
            19 -> {
                val firstTap = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2
                val view = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.J_2
                val renderer = view.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2
                // The tap is stored on the renderer before any click handling, whether or not a
                // click follows.
                renderer.i = firstTap
                // Click handling runs only when view.d is a q_2. There view.b is preferred, and
                // the renderer's d call with the tap is the fallback.
                if (view.d is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.q_2) {
                    val onClick = view.b
                    if (onClick != null) {
                        onClick.invoke()
                    } else {
                        (view.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2)
                            .d(firstTap)
                    }
                }
                return Unit
            }
            20 -> {
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                val buttonType = p2 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2
                val controls = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.m_2
                // The button is applied before its type.
                controls.g(button)
                controls.f(buttonType)
                return Unit
            }
            21 -> {
                val key = p1 as String
                @Suppress("UNCHECKED_CAST")
                val values = p2 as List<String>
                HeaderNames.registry
                // Content-Length and Content-Type are never forwarded. The comparisons are exact
                // and case-sensitive, so any other spelling of those names is passed through.
                if ("Content-Length" != key && "Content-Type" != key) {
                    // Headers in perValueHeaders get one sink call per value. All other headers
                    // get a single call with the values joined.
                    val perValue = HeaderMergeRules.perValueHeaders.contains(key)
                    val sink = target as HeaderSink
                    if (perValue) {
                        for (value in values) {
                            sink.invoke(key, value)
                        }
                    } else {
                        // Values a and b become "a; b" for Cookie and "a,b" for every other
                        // header. An empty list gives an empty string.
                        val separator = if ("Cookie" == key) "; " else ","
                        sink.invoke(key, values.joinToString(separator))
                    }
                }
                return Unit
            }
            22 -> {
                val set = p1 as Set<*>
                // Lock-free merge: read pending, build a combined value and publish it with
                // compareAndSet. If another thread replaced pending in the meantime, the outer
                // loop rebuilds from the new value.
                while (true) {
                    val observer = target as StateObserverCore
                    val pending = observer.pendingChanges
                    val old = pending.get()
                    // pending holds null, a Set or a List. null is replaced by the incoming set. A
                    // Set goes with the incoming set to d_2.J. A List gets the result of d_2.I on
                    // the set appended. Anything else fails.
                    val combined: Collection<*> = if (old == null) {
                        set
                    } else if (old is Set<*>) {
                        d_2.J(arrayOf(old, set)) as Collection<*>
                    } else {
                        if (old !is List<*>) {
                            RuntimeChecks.fail("Unexpected notification")
                        }
                        @Suppress("UNCHECKED_CAST")
                        ((old as Collection<Any?>) + (d_2.I(set) as Iterable<Any?>))
                    }
                    // If compareAndSet fails while pending still holds old, it is retried with the
                    // same combined value. Once pending has moved on, control returns to the outer
                    // loop.
                    do {
                        if (pending.compareAndSet(old, combined)) {
                            // Only after a successful publish: if drainChanges returns true, a new
                            // task is handed to onChangedExecutor.
                            if (observer.drainChanges()) {
                                observer.onChangedExecutor.invoke(Q0_2(observer, 20))
                            }
                            return Unit
                        }
                    } while (pending.get() === old)
                }
            }
            23 -> {
                val key = p1 as String
                @Suppress("UNCHECKED_CAST")
                val map = p2 as Map<String, Any?>
                // Hands the target, key and map to a static helper and returns its result
                // unchanged. Branch 24 has the same shape.
                return d6_2.a(target as d6_2, key, map)
            }
            24 -> {
                val key = p1 as String
                @Suppress("UNCHECKED_CAST")
                val map = p2 as Map<String, Any?>
                return hb_2.a(target as hb_2, key, map)
            }
            25 -> {
                // The key comes first in the callback but second in appendAll, after the values.
                val key = p1 as String
                @Suppress("UNCHECKED_CAST")
                val values = p2 as List<String>
                (target as HeaderHolder).headers.appendAll(values, key)
                return Unit
            }
            26 -> {
                val count = p1 as Int
                val element = p2 as CoroutineContext.Element
                // Compares one element of the emitting context with the collector's context and
                // returns the updated count.
                val key = element.key
                val collectElement = (target as CheckedCollector).collectContext[key]
                val next: Int
                // For the Job key, the emitting job must descend from the collector's job, with
                // ScopeCoroutine layers passed through.
                if (key === Job) {
                    val collectJob = collectElement as Job?
                    var emissionParent: Job? = null
                    var current = element as Job?
                    // Climb through scope coroutines to the job that actually emits
                    while (current != null) {
                        // The climb stops at the collector's job or at the first job that is not a
                        // ScopeCoroutine. Running out of parents leaves emissionParent null.
                        if (current === collectJob || current !is ScopeCoroutine<*>) {
                            emissionParent = current
                            break
                        }
                        val handle = current.parentHandle
                        if (handle != null) {
                            current = handle.parent
                            continue
                        }
                        current = null
                    }
                    // With no Job in the collect context, collectJob is null, so the check passes
                    // only when the climb also ends at null.
                    if (emissionParent !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParent + ", expected child of " + collectJob +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // The count rises only when the collect context has a Job. With a null
                    // collectJob it is returned unchanged.
                    next = if (collectJob != null) count + 1 else count
                } else {
                    // Any other key must map to the very same element. A match turns count 3 into
                    // 4, and a mismatch returns Int.MIN_VALUE instead.
                    next = if (element !== collectElement) Int.MIN_VALUE else count + 1
                }
                return next
            }
            27 -> {
                // As in branch 25, the name comes first in the callback but is passed to appendAll
                // after the values.
                val name = p1 as String
                @Suppress("UNCHECKED_CAST")
                val values = p2 as List<String>
                (target as ParameterBuilder).appendAll(values, name)
                return Unit
            }
            else -> {
                ((target as LanviTecBindingImpl).messenger as NativeMessenger)
                    .send("NativeInterface", "OnGameWallIconAdClosed", "")
                // Both arguments are ignored, and each call sends the same message with an empty
                // payload.
                return Unit
            }
        }
    }
}
