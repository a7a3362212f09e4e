/*
 * Packs many unrelated two-argument callbacks into one function type: the integer branch picks the
 * body, and first and second hold whatever that body captured, recovered by unchecked casts when
 * it runs. Several branches wrap composable content and either run it or skip to the group end
 * depending on the changed bits. Others measure a layout, record an interstitial impression, post
 * an error bundle, clear slot entries, count threads by name bucket, report an ad-selection block
 * outcome, build a view or handle a sized click. Branch 1 creates a branch-2 instance around its
 * content, so the two work together within one measure pass. Each branch number must be paired
 * with arguments of exactly the types that branch casts to, or a ClassCastException is thrown at
 * call time.
 */
package app.dispatch2

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import ads.mraid.MraidController
import ad.selection.PriorityAdSelector
import adcontext.AdSelectionContext
import adcontext.AdSelectionSettings
import pelnefen.PelneFenScreen
import app.pelnefen.PelneFenAppearance
import app.navidad.adapter.NavidadAdEvent
import app.threadstats.ThreadStackMatcher
import app.utils.CursorUtils
import block.AdSelectionBlock
import bundle.BundleHelper
import callbacks.CallbackList
import composable.ComposableLambda
import composable.ComposableLambdaKt
import constraints.LayoutConstraints
import content.StyledContent
import consent.ProviderSelection
import events.TrackedEvent
import geometry.PackedSize
import ads.InterstitialController
import json.JsonFactory
import layout.MeasurePolicy
import layout.MeasureScope
import observers.ForgetCollector
import preview.ComposableCaller
import runtime.ChangedFlags
import runtime.ComposeScope
import runtime.ComposeScopeImpl
import runtime.ComposerConstants
import runtime.CompositionLocals
import runtime.NodeLifecycleCallback
import runtime.ObserverHolder
import runtime.ProvidedValue
import runtime.ReusableObserver
import runtime.ScopeRecord
import runtime.SlotTables
import sizing.SizeScope
import slots.SlotWriter
import stream.StateStream
import style.RenderStyle
import text.SwitchLambdaAux
import text.TextStyleProvider
import text.TypeScale
import tracking.EventTracker
import typography.TextStyleSpec
import ui.fullscreen.EventSender
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.w_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.g0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.c_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.m_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.types.AdSelectionBlockFinished
import java.util.Locale
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Generic casts such as CompletableDeferred<Boolean> or LinkedHashMap<String, Int> cannot be
 * checked at runtime, so a wrong element type shows up only later, when an element is used.
 */
@Suppress("UNCHECKED_CAST")
class SwitchLambda(val branch: Int, val first: Any?, val second: Any?) : (Any?, Any?) -> Any? {

    /**
     * Fixes the branch at 10 and keeps the selector and context; settings is accepted but not
     * stored, so branch 10 never sees it.
     */
    constructor(selector: PriorityAdSelector, settings: AdSelectionSettings, context: AdSelectionContext) :
        this(10, selector, context)

    /**
     * Reorders the arguments into the primary form with the function as second; the Int parameter
     * named unused is dropped.
     */
    constructor(first: Any?, function: Function<*>, unused: Int, branch: Int) : this(branch, first, function)

    /**
     * Most branches return Unit, branch 3 returns null, branch 1 returns the policy's measure
     * result and branch 11 returns what g0_2 yields; a branch number that is not listed falls into
     * the else body instead of failing.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (branch) {
        0 -> { val scope = p1 as ComposeScope
            // The mask passed on comes from ChangedFlags.update with the constant 7, and p2 is
            // ignored in this branch.
            val changed = ChangedFlags.update(7)
            StyledContent.render(changed, scope, second as Function1<Any?, Any?>, first as RenderStyle)
            Unit
        }
        1 -> { val m = p1 as MeasureScope; val constraints = p2 as LayoutConstraints
            // Pairs the measure scope with the incoming constraints, so the content can read both
            // when it is invoked.
            val sizeScope = SizeScope(m, constraints)
            val content = second as ComposableLambda
            // The content is wrapped in a branch-2 SwitchLambda under key -431986394, which later
            // invokes it with the SizeScope; the resulting p is then handed to the policy together
            // with the original constraints.
            val p = m.measure(Unit, ComposableLambda(-431986394, SwitchLambda(2, content, sizeScope), true))
            (first as MeasurePolicy).measure(m, p, constraints)
        }
        2 -> { val scope = p1 as ComposeScope; val changed = p2 as Int
            val impl = scope as ComposeScopeImpl
            // Bit 0 of changed is passed as is, and the second argument says whether the low two
            // bits differ from 2. For example, changed = 2 passes false and changed = 3 passes
            // true.
            if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                (first as ComposableLambda).invoke(second as SizeScope, scope, 0)
            } else {
                // When the body is not executed, the scope is moved to the end of its group
                // instead.
                impl.skipToGroupEnd()
            }
            Unit
        }
        3 -> { val s = p1 as String
            val controller = first as InterstitialController
            // Marks the provider selection as accepted with the string as its value, then logs an
            // impression event that carries the same string.
            controller.providerRegistry.selection = ProviderSelection(true, s)
            (controller.tracker as EventTracker).track(TrackedEvent("vg-interstitial", "impression", data = s))
            (second as CompletableDeferred<Boolean>).complete(true)
            // This branch returns null rather than Unit.
            null
        }
        4 -> { val scope = p1 as ComposeScope; val changed = p2 as Int
            val impl = scope as ComposeScopeImpl
            if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                // Applies the body style of the type scale, wraps the captured content in a
                // SwitchLambdaAux remembered under key 905505767, and passes 48 as the changed
                // mask.
                val style = (first as TypeScale).body
                TextStyleProvider.provide(style,
                    ComposableLambdaKt.rememberLambda(905505767, SwitchLambdaAux(second as ComposableLambda), scope),
                    scope, 48)
            } else {
                impl.skipToGroupEnd()
            }
            Unit
        }
        5 -> { val scope = p1 as ComposeScope
            // As in branch 0, the mask comes from a constant (49) and the incoming p2 is not used.
            val changed = ChangedFlags.update(49)
            TextStyleProvider.provide(first as TextStyleSpec, second as ComposableLambda, scope, changed)
            Unit
        }
        6 -> { val a = p1 as String; val b = p2 as String
            val bundle = Bundle()
            // a and b are written into the bundle as error fields; the bundle is posted with code
            // 3, code 6 is sent, and finally the controller's error listener runs if one is set.
            BundleHelper.putError(bundle, a, b)
            val sender = first as EventSender
            sender.post(3, bundle)
            sender.send(6)
            (second as MraidController).errorListener?.invoke()
            Unit
        }
        7 -> { val scope = p1 as ComposeScope
            val changed = ChangedFlags.update(57)
            // Provides the captured value as a composition local around the content, with a mask
            // derived from the constant 57.
            CompositionLocals.provide(first as ProvidedValue, second as ComposableLambda, scope, changed)
            Unit
        }
        8 -> { val it = p1 as Int
            val collector = first as ForgetCollector
            // Node lifecycle callbacks are queued on the collector and reusable observers are left
            // alone. Only ObserverHolder and ScopeRecord values are cleared from slot it of the
            // writer, and any other type has no effect.
            if (p2 is NodeLifecycleCallback) {
                (collector.nodeCallbacks as CallbackList).add(p2)
            } else if (p2 !is ReusableObserver) {
                val writer = second as SlotWriter
                if (p2 is ObserverHolder) {
                    SlotTables.clearSlot(writer, it, p2)
                    // A holder is cleared from its slot first and then handed to the collector's
                    // forget.
                    collector.forget(p2)
                } else if (p2 is ScopeRecord) {
                    SlotTables.clearSlot(writer, it, p2)
                    // A scope record is released directly rather than passed to the collector.
                    p2.release()
                }
            }
            Unit
        }
        9 -> {
            val t = p1 as Thread
            // Groups the thread by its name (and by stack frames for generic pools) to count threads per SDK
            val tname = t.name.lowercase(Locale.ROOT)
            // The tests run in order and the first match wins, so a name matching several rules
            // lands in the earliest bucket. For example, "pool-3-thread-1" matches none of the
            // name rules above the pool- test, so it is classed there and the thread- test is
            // never reached.
            val idx = if (tname.startsWith("lottie-")) "lottie"
                else if (tname.contains("firebase")) "firebase"
                else if (tname.startsWith("cb")) "chartboost"
                else if (tname.startsWith("backgroundhandlerthread")) "bidmachine"
                else if (tname.contains("fyber") || tname.contains("iaconcurrencyutil") || tname.contains("eventcollectorhandlerthread")) "fyber"
                else if (tname.contains("iron") || tname.contains("networkservice") || tname.contains("eventthread") ||
                         tname.contains("isadplayer") || tname == "publisher-callbacks" || tname == "tt" || tname == "javabridge" ||
                         tname.contains("mediationbackground") || tname.contains("adapterbackground")) "ironsource"
                else if (tname.contains("adworker")) "google"
                else if (tname.contains("applovin")) "applovin"
                else if (tname.contains("bugsnag")) "bugsnag"
                else if (tname.contains("mbridge") || tname.contains("mb-") || tname.contains("mb_") ||
                         tname.startsWith("rv-") || tname.startsWith("loader:") || tname == "networkdispatcher" ||
                         tname == "nwtthreadpool" || tname == "socketthreadpool" || tname == "report_timer" ||
                         tname == "commonthreadpool") "mobvista"
                else if (tname.contains("fyber")) "fyber"
                else if (tname.contains("billing")) "billing"
                else if (tname.contains("exo")) "exoplayer"
                else if (tname.contains("okhttp")) "okhttp"
                else if (tname.startsWith("tim-") || tname.startsWith("imagereader-") || tname == "lthread" ||
                         tname == "configbootstraphandler" || tname == "pinghandlerthread" || tname == "threadpoolforeg" ||
                         tname == "yc") "inmobi"
                else if (tname.startsWith("binder")) "binder"
                else if (tname.startsWith("pool-")) {
                    // Pool thread names say nothing about their owner, so the current stack trace
                    // is searched for each marker in turn, and the first marker found decides the
                    // bucket.
                    val stackTrace = t.stackTrace
                    if (ThreadStackMatcher.containsFrame(stackTrace, "amazon")) "pool-amazon"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "chartboost")) "pool-chartboost"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "dorlebex")) "pool-dorlebex"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "smaato")) "pool-smaato"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "unity3d")) "pool-applifier"
                    else "pool"
                }
                else if (tname.startsWith("thread-")) {
                    // Same stack search for generically named threads; if no marker is found the
                    // bucket is plain "thread".
                    val stackTrace = t.stackTrace
                    if (ThreadStackMatcher.containsFrame(stackTrace, "okhttp")) "thread-okhttp"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "exoplayer")) "thread-exoplayer"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "dorlebex")) "thread-dorlebex"
                    else if (ThreadStackMatcher.containsFrame(stackTrace, "applovin")) "thread-applovin"
                    else "thread"
                }
                else if (tname.startsWith("asynctask")) "asynctask"
                else if (tname.startsWith("timer-")) "timer"
                else if (tname.startsWith("gads-")) "gads"
                else "other"
            val map = second as LinkedHashMap<String, Int>
            // getValue throws NoSuchElementException for a missing key, so the map must already
            // contain every bucket this branch can produce, including other, pool and thread.
            map[idx] = map.getValue(idx) + 1
            Unit
        }
        10 -> {
            val block = p1 as AdSelectionBlock
            val finished = p2 as Boolean
            val selector = first as PriorityAdSelector
            // The winner id is written only when the block finished. In that case a block with no
            // winner sets it to null, and after a failure the previous winnerId is kept.
            if (finished) { selector.winnerId = block.winner?.id }
            val nav = selector.eventComponent
            // Without an event component nothing is reported, but the winner update above has
            // already happened.
            if (nav != null) {
                val eventRouter = nav.eventRouter
                val context = second as AdSelectionContext
                val unit: AdUnits = context.adUnit
                val started = block.startTime
                // Only 1 or 4 can reach the mapping below, so the status is always finished-fill
                // or finished-fail here.
                val statusCode = if (finished) 1 else 4
                val timedOut: Long? = block.duration
                val blockId = block.id
                val lineItemId = unit.id; val blockUid = context.sessionId
                // The event's JSON payload carries only the block id.
                val json = JsonFactory.get().serialize(AdSelectionBlockFinished.JsonData::class.java,
                    AdSelectionBlockFinished.JsonData(blockId))
                val status = when (statusCode) {
                    1 -> "finished-fill"
                    2 -> "finished-no-fill"
                    3 -> "finished-timeout"
                    4 -> "finished-fail"
                    5 -> "not-finished-loading"
                    else -> throw NullPointerException()
                }
                // The ad unit id, block id, session id, start time, status, payload and duration
                // are routed together as one debug event.
                eventRouter.route(NavidadAdEvent("ad-selection-block-finished",
                    "navidad-debug", lineItemId, blockId, blockUid,
                    started, status, json, timedOut, true))
            }
            Unit
        }
        11 -> {
            val ctx = p1 as Context; val flow = p2 as StateStream
            val baseValue = first as Int
            // The optional second value is scaled by the display density and truncated toward
            // zero, and null becomes 0. For example, 10 at density 2.75 gives 27.5, which becomes
            // 27.
            val scaledValue = ((second as Int? ?: 0) * ctx.resources.displayMetrics.density).toInt()
            g0_2(ctx, flow, baseValue, scaledValue)
        }
        12 -> {
            val sizeU = p1 as PackedSize
            // Width and height are unpacked from the packed size and each converted with
            // CursorUtils.toDp before the result is stored on the state.
            val density = g_2(CursorUtils.toDp(sizeU.width.toInt()),
                              CursorUtils.toDp(sizeU.height.toInt()))
            val state = first as h_2
            state.i = density
            // A supplied callback replaces the default handling; without one, d on the state
            // receives a value built from the same size in the same way.
            val onClick = second as (() -> Any?)?
            if (onClick != null) {
                onClick()
            } else {
                state.d(g_2(CursorUtils.toDp(sizeU.width.toInt()), CursorUtils.toDp(sizeU.height.toInt())))
            }
            Unit
        }
        13 -> {
            val sizeU = p1 as PackedSize
            val onClick = first as (() -> Any?)?
            if (onClick != null) {
                onClick()
            } else {
                // Here pixels are divided by the system display density instead of going through
                // toDp. For example, 300 px at density 2.0 gives 150.
                val width = sizeU.width.toInt() / Resources.getSystem().displayMetrics.density
                val height = sizeU.height.toInt() / Resources.getSystem().displayMetrics.density
                val size = g_2(width, height)
                val vastCtrl = second as d_2
                val clickUrl = vastCtrl.a.b
                // Without a click URL the click does nothing further.
                if (clickUrl != null) {
                    val vastRenderer = vastCtrl.e
                    val trackers = vastRenderer.b
                    // The trackers are used once: the field is set to null after firing, so a
                    // later click goes straight to the URL handling.
                    if (trackers != null) {
                        val events = (vastRenderer.e as w_2).b()
                        vastRenderer.f.a(trackers, renderedMacros = events, eventBuilder = vastRenderer.a, clickSize = size)
                        vastRenderer.b = null
                    }
                    vastCtrl.b.a(clickUrl)
                    // After the URL is passed on, a coroutine is launched on vastCtrl.c running
                    // c_2 with the ClickThrough value.
                    vastCtrl.c.launch(block = c_2(vastCtrl, b_2.ClickThrough, null))
                }
            }
            Unit
        }
        14 -> {
            val sizeU = p1 as PackedSize
            val onClick = first as (() -> Any?)?
            if (onClick != null) {
                onClick()
            } else {
                val width = sizeU.width.toInt() / Resources.getSystem().displayMetrics.density
                val height = sizeU.height.toInt() / Resources.getSystem().displayMetrics.density
                // Size is computed the same way as in branch 13 and handed with true to the
                // captured m_2's h.
                val size = g_2(width, height)
                (second as m_2).h(true, size)
            }
            Unit
        }
        15 -> {
            val scope = p1 as ComposeScope; val changed = p2 as Int
            val impl = scope as ComposeScopeImpl
            if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                // Both captured strings are passed to ComposableCaller.call only when the scope
                // decides to execute.
                ComposableCaller.call(first as String, second as String, scope)
            } else {
                impl.skipToGroupEnd()
            }
            Unit
        }
        else -> { val scope = p1 as ComposeScope; val changed = p2 as Int
            val impl = scope as ComposeScopeImpl
            if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                val activity = second as PelneFenActivity
                // The function reference is rebuilt only when the activity differs from the
                // recorded one or the remembered slot is still empty; otherwise the remembered
                // reference is reused across recompositions.
                val activityChanged = impl.changed(activity)
                var setUserAge = impl.rememberedValue()
                if (activityChanged || setUserAge === ComposerConstants.EMPTY) {
                    setUserAge = activity::setUserAge
                    impl.updateRememberedValue(setUserAge)
                }
                // The reference is cast to (Int) -> Unit, which relies on setUserAge taking a
                // single Int; null is passed first and 0 as the changed mask.
                PelneFenScreen.show(null, first as PelneFenAppearance, (setUserAge as KFunction<*>) as (Int) -> Unit, scope, 0)
            } else {
                impl.skipToGroupEnd()
            }
            Unit
        }
    }
}
