/*
 * Bundles many small callbacks into one function object: each call runs the branch chosen by
 * switchId and casts the captured receiver and argument, plus the passed value, to the types that
 * branch needs. The branches cover layout placement, drawing, text range outlines, scope tracking,
 * permission and analytics events, video and ad close messages, UI state rendering, font
 * resolution and a load cache. Per-branch state lives only in the captured objects, such as the
 * Ref.BooleanRef in branch 27 that persists between calls. A receiver or argument of the wrong
 * type for its switchId fails at the first cast.
 */
package app.animation

import ads.InterstitialAdState
import analytics.ClickSource
import android.view.View
import batching.BatchProcessor
import callbacks.CallbackWrapper
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import di.GalleryModule
import events.EventDispatcher
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import permissions.PermissionListener
import permissions.PermissionRequestEvent
import queue.TaskQueue
import scheduling.CallbackScheduler
import showcase.ShowCaseItem
import state.StateView
import state.UiState
import tasks.QueuedTask
import video.FullscreenVideo

/**
 * switchId is fixed at construction and picks the branch on every call, and receiver and argument
 * are values captured for that branch, while the single call parameter carries the per-call value.
 * Most branches return Unit. Branches 1 to 4 and 11 return a newly built object, and 26 and 28
 * return the result of their work.
 */
class ContinuationBlock(@JvmField val switchId: Int, @JvmField val receiver: Any?, @JvmField val argument: Any?) :
    (Any?) -> Any? {

    /**
     * Runs under the monitor of recomposer.d, so the write to f and the call on v form one step
     * for any other code that locks the same object.
     */
    private fun onShutdown(p1: Any?): Any {
        val recomposer = receiver as Q.i1_2
        val cause = argument as Throwable?
        val error = p1 as Throwable?
        synchronized(recomposer.d) {
            val closeCause = cause
            // The error is attached to the stored cause only when both exist and the error is not
            // a CancellationException, so a cancellation is dropped. Example: cause IOException
            // and error IllegalStateException leave the IOException with one suppressed exception.
            if (closeCause != null && error != null && error !is CancellationException) {
                closeCause.addSuppressed(error)
            }
            // f always takes the captured cause. When cause is null, f becomes null and a lone
            // error is not kept.
            recomposer.f = closeCause
            // Called with null and the ShutDown constant while the lock is still held.
            recomposer.v.i(null, Q.c1_2.ShutDown)
        }
        return Unit
    }

    /**
     * Holds the owner's monitor while pending.c() runs, so other code synchronizing on the same
     * owner waits until it returns.
     */
    private fun onIoError(p1: Any?): Any {
        val owner = receiver as Tq.n_2
        val pending = argument as Tq.h_2
        synchronized(owner) {
            pending.c()
        }
        return Unit
    }

    /**
     * Dispatch is a single when on switchId, and every branch ends in a return, so nothing falls
     * through. The else branch takes every id outside 0 to 28, including negative ones.
     */
    operator override fun invoke(p1: Any?): Any? {
        when (switchId) {
            0 -> {
                // p1 supplies both values. d.value goes to the receiver unchanged, while e first
                // goes through the b function held by argument, and the two results reach the
                // two-argument receiver in that order.
                val it = p1 as A.o_2
                val value = it.d.value
                val mapped = (argument as A.Q0_2).b.invoke(it.e)
                (receiver as (Any?, Any?) -> Any?).invoke(value, mapped)
                return Unit
            }
            1 -> {
                // Launched with CoroutineStart.UNDISPATCHED, so the block starts on the calling
                // thread and runs until its first suspension before this branch returns its
                // A.G0_2.
                val block = A.F0_2(argument as A.H0_2, null)
                (receiver as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = block)
                return A.G0_2()
            }
            2 -> {
                val transition = receiver as A.H0_2
                val child = argument as A.H0_2
                // The child is added to transition.j before the returned A.K0_2 is built from the
                // same pair with first argument 0. Branches 3, 4 and 11 build the same type with
                // 1, 2 and 3.
                transition.j.add(child)
                return A.K0_2(0, transition, child)
            }
            3 -> {
                // Unlike branches 2 and 4, nothing is added to the transition here; only the
                // object is returned.
                return A.K0_2(1, receiver as A.H0_2, argument as A.z0_2)
            }
            4 -> {
                val transition = receiver as A.H0_2
                val animation = argument as A.D0_2
                // Same pattern as branch 2, but the animation goes into transition.i and the first
                // argument is 2.
                transition.i.add(animation)
                return A.K0_2(2, transition, animation)
            }
            // Branches 5 and 8 both call b on the receiver and differ only in the type argument is
            // cast to.
            5 -> {
                (receiver as E.g_2).b(argument as E.i_2)
                return Unit
            }
            6 -> {
                val drawScope = p1 as H0.X_2
                // drawScope.a() runs before the draw call, in the same order in branches 6 and 7,
                // and the trailing arguments are passed as they stand.
                drawScope.a()
                q0.h_2.D(drawScope, receiver as o0.q0_2, argument as o0.w_2, 0.0f, null, null, 0, 60, null)
                return Unit
            }
            7 -> {
                val drawScope = p1 as H0.X_2
                drawScope.a()
                // Same call as branch 6, except that the value after the scope is the receiver's a
                // field instead of the receiver itself.
                q0.h_2.D(drawScope, (receiver as o0.g0_2).a, argument as o0.w_2, 0.0f, null, null, 0, 60, null)
                return Unit
            }
            8 -> {
                (receiver as E.g_2).b(argument as E.e_2)
                return Unit
            }
            9 -> {
                val scope = p1 as F0.y0_2
                val node = receiver as G.c0_2
                val placeable = argument as F0.z0_2
                // node.q selects placeRelative, otherwise place. Both coordinates come from
                // f1.d_2.b applied to the scope and node.o or node.p, so they are recomputed on
                // each call.
                if (node.q) {
                    with(scope) { placeable.placeRelative(f1.d_2.b(scope, node.o), f1.d_2.b(scope, node.p)) }
                } else {
                    with(scope) { placeable.place(f1.d_2.b(scope, node.o), f1.d_2.b(scope, node.p)) }
                }
                return Unit
            }
            10 -> {
                val scope = p1 as F0.y0_2
                val node = receiver as G.f0_2
                val placeable = argument as F0.z0_2
                // Same as branch 9, with node.s as the flag and G.f0_2 as the node type.
                if (node.s) {
                    with(scope) { placeable.placeRelative(f1.d_2.b(scope, node.o), f1.d_2.b(scope, node.p)) }
                } else {
                    with(scope) { placeable.place(f1.d_2.b(scope, node.o), f1.d_2.b(scope, node.p)) }
                }
                return Unit
            }
            11 -> {
                val node = receiver as G.F0_2
                val view = argument as View
                // node.a(view) runs before the returned object is built, so it happens even if the
                // caller discards the result.
                node.a(view)
                return A.K0_2(3, node, view)
            }
            // The permission comes from the captured request and the listener from argument, while
            // the third event argument is fixed to true for this branch.
            12 -> {
                (p1 as EventDispatcher).dispatch(
                    PermissionRequestEvent(
                        (receiver as PermissionRequester.PermissionRequest).permission,
                        argument as PermissionListener,
                        true
                    )
                )
                return Unit
            }
            13 -> {
                val scope = p1 as F0.y0_2
                val measure = (argument as K.z_2).a
                // A null measurement result leaves everything unplaced. Each entry pairs a
                // placeable with an optional offset function: a missing function places at
                // f1.w_2.Zero, and a present one is called again on every invocation.
                val measured = K.p_2.measureWithTextRangeMeasureConstraints(receiver as List<*>, measure)
                if (measured != null) {
                    for (i in 0 until measured.size) {
                        val entry = measured[i] as Pair<*, *>
                        val placeable = entry.first as F0.z0_2
                        val offsetProvider = entry.second as (() -> Any?)?
                        val offset = if (offsetProvider != null) offsetProvider.invoke() as f1.w_2 else f1.w_2.Zero
                        with(scope) { placeable.place(offset) }
                    }
                }
                return Unit
            }
            14 -> {
                val graphics = p1 as o0.V_2
                val textState = receiver as K.M_2
                val target = textState.b
                val holder = textState.a
                // The layout is used only when the holder's value has a.a_5 equal to textState.b.
                // Otherwise layoutResult is null and no outline is set.
                val layout = holder.value as S0.d0_2?
                val current = layout?.a?.a_5
                val layoutResult = if (target == current) holder.value as S0.d0_2? else null
                // The range comes from K.M_2.c only when a matching layout exists, and a null
                // range also leaves path null.
                val range = if (layoutResult != null) K.M_2.c(argument as S0.h_2, layoutResult) else null
                var path: o0.j_2? = null
                if (layoutResult != null && range != null) {
                    val start = range.b
                    val end = range.c
                    path = layoutResult.g(start, end)
                    val startBox = layoutResult.a(start)
                    // last is end - 1, so a range with start 4 and end 9 reads the boxes at
                    // positions 4 and 8.
                    val last = end - 1
                    val endBox = layoutResult.a(last)
                    // left is the smaller a of the two boxes only when b gives the same value for
                    // start and last; otherwise the x part is 0. Example: boxes with a 12.0 and
                    // 30.0 and equal b give left 12.0, so the path moves by -12.0 in x and by
                    // minus startBox.b in y.
                    val left = if (layoutResult.b(start) == layoutResult.b(last)) Math.min(endBox.a, startBox.a) else 0.0f
                    // x and y packed as raw float bits into one long
                    val offset = (left.toRawBits().toLong() shl 32) or (startBox.b.toRawBits().toLong() and 0xffffffffL)
                    // flipping both sign bits moves the path by the negated offset
                    path.h(offset xor -0x7fffffff80000000L)
                }
                // Without a path there is no outline, so layer.m and layer.c run only when a range
                // and layout were found.
                val outline = if (path != null) K.L_2(path) else null
                if (outline != null) {
                    val layer = graphics as o0.L0_2
                    layer.m(outline)
                    layer.c(true)
                }
                return Unit
            }
            15 -> {
                val scope = p1 as F0.y0_2
                // Entries from receiver are placed first at their stored f1.w_2 offsets, then the
                // deferred entries from argument. Either list may be null and is then skipped, and
                // a deferred entry with no offset function is placed at f1.w_2.Zero.
                val placed = receiver as ArrayList<*>?
                if (placed != null) {
                    for (i in 0 until placed.size) {
                        val entry = placed[i] as Pair<*, *>
                        with(scope) { (entry.first as F0.z0_2).place(entry.second as f1.w_2) }
                    }
                }
                val deferred = argument as List<*>?
                if (deferred != null) {
                    for (i in 0 until deferred.size) {
                        val entry = deferred[i] as Pair<*, *>
                        val placeable = entry.first as F0.z0_2
                        val offsetProvider = entry.second as (() -> Any?)?
                        val offset = if (offsetProvider != null) offsetProvider.invoke() as f1.w_2 else f1.w_2.Zero
                        with(scope) { placeable.place(offset) }
                    }
                }
                return Unit
            }
            16 -> {
                // All work is delegated: the list arrives as p1, and the wrapper and processor
                // come from the captured values.
                BatchProcessor.process(receiver as CallbackWrapper, argument as BatchProcessor, p1 as List<*>)
                return Unit
            }
            17 -> {
                val mediaId = p1 as String
                val fragment = receiver as ShowCaseFragment
                // The click is tracked with the item's title and ClickSource.PlayButton before
                // playMedia runs with the id passed in p1, so the tracking call happens even if
                // playback then throws.
                fragment.component
                GalleryModule.analytics().trackClick((argument as ShowCaseItem).title, ClickSource.PlayButton)
                fragment.playMedia(mediaId)
                return Unit
            }
            18 -> {
                val selectedId = p1 as String
                val fragment = receiver as ShowCaseFragment
                fragment.component
                // Same flow as branch 17, but the title comes from the MediaResponse and the
                // source is Playlist.
                GalleryModule.analytics().trackClick((argument as MediaResponse).title, ClickSource.Playlist)
                fragment.playMedia(selectedId)
                return Unit
            }
            19 -> {
                // Nothing is sent unless FullscreenVideo.isPending reports the captured key. A
                // null p1 is sent as an empty string.
                val videoResult = p1 as String?
                if (FullscreenVideo.isPending(receiver as String)) {
                    val activity = argument as MainActivity
                    activity.engineMessenger.sendMessage("NativeInterface", "_OnFullscreenVideoClose", videoResult ?: "")
                    // The pending ad result is read and cleared before use, so a later call will
                    // not resend it, and it is sent only after the fullscreen close message.
                    val adResult = InterstitialAdState.pendingResult
                    InterstitialAdState.pendingResult = null
                    if (adResult != null) {
                        val messenger = activity.engineMessenger
                        val parser = activity.jsonParser
                        // A true success becomes "success" and anything else becomes "error". The
                        // message passes through unchanged, and the object is serialized with the
                        // activity's parser before sending.
                        val result = InventoryResult(if (adResult.success) "success" else "error", adResult.message)
                        val json = parser.toJson(InventoryResult::class.java, result)
                        messenger.sendMessage("NativeInterface", "_OnInterstitialAdClosed", json)
                    }
                }
                return Unit
            }
            // Appends a new Q.x0_2 built from argument and p1 to the receiver's c collection, with
            // no duplicate check here.
            20 -> {
                (receiver as Q.A0_2).c.add(Q.x0_2(argument as pq.o_2, p1))
                return Unit
            }
            21 -> {
                // Only values present in the receiver set are looked up. owner.b.d(p1) may return
                // null (nothing happens), a single pq.w0_2, or an x.S_2 holding several, and each
                // found entry goes to owner.d.d.
                if ((receiver as Set<*>).contains(p1)) {
                    val owner = argument as Q.A0_2
                    val scopes = owner.b.d(p1)
                    if (scopes != null) {
                        val invalidated = owner.d
                        if (scopes is x.S_2) {
                            val elements = scopes.b
                            val metadata = scopes.a
                            // Each metadata long covers eight slots, one byte per slot. lastIndex
                            // is metadata.size - 2, so a metadata array of size 1 or 0 skips the
                            // loop entirely.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var word = metadata[i]
                                    // skip groups of eight slots that are all empty
                                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // slots is 8 for every word before the last and 7 for the
                                        // last. With i 0 and lastIndex 2, (0 - 2).inv() is 1 and
                                        // ushr 31 gives 0. With i equal to lastIndex, 0.inv() is
                                        // -1 and ushr 31 gives 1.
                                        val slots = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until slots) {
                                            // A low byte below 128 has its top bit clear, and the
                                            // element at index i * 8 + j is passed on. The word is
                                            // then shifted by 8 to expose the next slot's byte.
                                            if ((word and 0xffL) < 128L) {
                                                invalidated.d(elements[(i shl 3) + j] as pq.w0_2)
                                            }
                                            word = word shr 8
                                        }
                                        // A group with fewer than eight slots is the last one, so
                                        // the scan stops there.
                                        if (slots != 8) break
                                    }
                                    if (i == lastIndex) break
                                    i++
                                }
                            }
                        } else {
                            // A single stored entry is passed on directly, without the metadata
                            // scan.
                            invalidated.d(scopes as pq.w0_2)
                        }
                    }
                }
                return Unit
            }
            // z runs on the receiver first, then argument's d, which is skipped when argument is
            // null.
            22 -> {
                (receiver as Q.I_2).z(p1)
                (argument as x.S_2?)?.d(p1)
                return Unit
            }
            23 -> {
                return onShutdown(p1)
            }
            24 -> {
                // When p1 is false, the callback runs at once on the current thread. When true, it
                // is wrapped and posted to the scheduler's queue as a QueuedTask, so it runs when
                // that queue processes it, not during this call.
                val granted = p1 as Boolean
                val callback = receiver as () -> Any?
                if (!granted) {
                    callback.invoke()
                } else {
                    val wrapper = CallbackWrapper(callback)
                    val scheduler = argument as CallbackScheduler
                    val task = QueuedTask(wrapper, 27)
                    (scheduler.queue as TaskQueue).post(task)
                }
                return Unit
            }
            25 -> {
                return onIoError(p1)
            }
            26 -> {
                // Returns e's result directly, with argument cast to String.
                return (receiver as U.T_2).e(p1, argument as String)
            }
            27 -> {
                // While loading, only the progress state changes. When loading ends, data wins
                // over error: data is shown and the shared flag is set, while an error switches to
                // the error layout only if no data was ever shown through this same object.
                val uiState = p1 as UiState
                val loading = uiState.loading
                val view = receiver as StateView
                if (loading) {
                    view.setLoading(true)
                } else {
                    view.setLoading(false)
                    // The BooleanRef is captured once and survives between calls. Example: the
                    // states loading, data, error leave the data on screen, while loading, error
                    // shows the error layout.
                    val dataShown = argument as Ref.BooleanRef
                    val data = uiState.data
                    if (data != null) {
                        view.showData(data)
                        dataShown.element = true
                    } else if (uiState.error != null && !dataShown.element) {
                        // Content and the progress bar are hidden before the error layout is
                        // shown, and a null content view or binding skips its part. The retry
                        // button is only ever made visible here, never hidden.
                        val content = view.contentView
                        if (content != null) {
                            content.visibility = View.GONE
                        }
                        val binding = view.binding
                        if (binding != null) {
                            binding.loadingLayout.progressBar.visibility = View.GONE
                            binding.errorLayout.visibility = View.VISIBLE
                            if (view.isRetryEnabled()) {
                                binding.retryButton.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                return Unit
            }
            28 -> {
                // p1 is the completion callback passed to the async loader when fonts cannot be
                // produced at once.
                val onAsyncCompletion = p1 as (Any?) -> Any?
                val resolver = receiver as V0.y_2
                val asyncAdapter = resolver.d
                val request = argument as V0.h0_2
                val family = request.a
                val style = request.c
                val weight = request.b
                // result stays null when the family is not a V0.B_2, which sends the request to
                // the fallback typefaces below.
                var result: Any?
                if (family !is V0.B_2) {
                    result = null
                } else {
                    val fonts = family.g
                    var matching = ArrayList<V0.t_2>(fonts.size)
                    for (i in 0 until fonts.size) {
                        val font = fonts[i]
                        val candidate = font as V0.e0_2
                        // The first pass keeps fonts whose b equals the requested weight and whose
                        // c matches the style through V0.K_2.a. Only if none match does the weight
                        // search below run.
                        if (candidate.b == weight && V0.K_2.a(candidate.c, style)) {
                            matching.add(font)
                        }
                    }
                    if (matching.isEmpty()) {
                        val sameStyle = ArrayList<V0.t_2>(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if (V0.K_2.a((font as V0.e0_2).c, style)) {
                                sameStyle.add(font)
                            }
                        }
                        // The search runs over fonts of the requested style, or over all fonts
                        // when none has it.
                        val candidates: List<V0.t_2> = if (!sameStyle.isEmpty()) sameStyle else fonts
                        val comparison = weight.a(V0.T_2.f)
                        val targetWeight = weight.a
                        // Which of the three searches runs depends on the sign of weight.a against
                        // V0.T_2.f, then against V0.T_2.g. In every search, a font whose weight's
                        // a equals the target stops the loop and is picked.
                        if (comparison < 0) {
                            // prefer the closest lighter weight, then the closest heavier one
                            var lighter: V0.T_2? = null
                            var heavier: V0.T_2? = null
                            for (i in 0 until candidates.size) {
                                val fontWeight = (candidates[i] as V0.e0_2).b
                                if (fontWeight.a < targetWeight) {
                                    if (lighter == null || fontWeight.a > lighter.a) {
                                        lighter = fontWeight
                                    }
                                } else {
                                    if (fontWeight.a <= targetWeight) {
                                        lighter = fontWeight
                                        heavier = lighter
                                        break
                                    }
                                    if (heavier == null || fontWeight.a < heavier.a) {
                                        heavier = fontWeight
                                    }
                                }
                            }
                            // Lighter wins whenever it exists; heavier is only a fallback.
                            // Example: target 300 with weights 100, 200, 400 and 500 gives lighter
                            // 200 and heavier 400, so the 200 fonts are kept. With only 400 and
                            // 500, lighter stays null and 400 is used.
                            if (lighter == null) {
                                lighter = heavier
                            }
                            // matching is rebuilt from scratch with every candidate whose weight
                            // equals the chosen one, so several fonts of that weight can all be
                            // kept.
                            matching = ArrayList(candidates.size)
                            for (i in 0 until candidates.size) {
                                val font = candidates[i]
                                if ((font as V0.e0_2).b == lighter) {
                                    matching.add(font)
                                }
                            }
                        } else if (weight.a(V0.T_2.g) > 0) {
                            // prefer the closest heavier weight, then the closest lighter one
                            var lighter: V0.T_2? = null
                            var heavier: V0.T_2? = null
                            for (i in 0 until candidates.size) {
                                val fontWeight = (candidates[i] as V0.e0_2).b
                                if (fontWeight.a < targetWeight) {
                                    if (lighter == null || fontWeight.a > lighter.a) {
                                        lighter = fontWeight
                                    }
                                } else {
                                    if (fontWeight.a <= targetWeight) {
                                        lighter = fontWeight
                                        heavier = lighter
                                        break
                                    }
                                    if (heavier == null || fontWeight.a < heavier.a) {
                                        heavier = fontWeight
                                    }
                                }
                            }
                            // Here heavier wins over lighter. Example: target 700 with weights
                            // 400, 600 and 800 gives lighter 600 and heavier 800, so the 800 fonts
                            // are kept. With only 400 and 600, it falls back to 600.
                            if (heavier != null) {
                                lighter = heavier
                            }
                            matching = ArrayList(candidates.size)
                            for (i in 0 until candidates.size) {
                                val font = candidates[i]
                                if ((font as V0.e0_2).b == lighter) {
                                    matching.add(font)
                                }
                            }
                        } else {
                            // look up to the upper bound first, then from it upwards
                            val upperBound = V0.T_2.g
                            var lighter: V0.T_2? = null
                            var heavier: V0.T_2? = null
                            for (i in 0 until candidates.size) {
                                val fontWeight = (candidates[i] as V0.e0_2).b
                                // This pass looks only at weights whose a is at most V0.T_2.g's a
                                // when that bound is set, and heavier again wins over lighter.
                                if (upperBound == null || fontWeight.a <= upperBound.a) {
                                    if (fontWeight.a < targetWeight) {
                                        if (lighter == null || fontWeight.a > lighter.a) {
                                            lighter = fontWeight
                                        }
                                    } else {
                                        if (fontWeight.a <= targetWeight) {
                                            lighter = fontWeight
                                            heavier = lighter
                                            break
                                        }
                                        if (heavier == null || fontWeight.a < heavier.a) {
                                            heavier = fontWeight
                                        }
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier
                            }
                            matching = ArrayList(candidates.size)
                            for (i in 0 until candidates.size) {
                                val font = candidates[i]
                                if ((font as V0.e0_2).b == lighter) {
                                    matching.add(font)
                                }
                            }
                            // A second pass runs only when the first kept nothing, this time over
                            // weights at or above V0.T_2.g's a, again preferring the heavier
                            // result.
                            if (matching.isEmpty()) {
                                val lowerBound = V0.T_2.g
                                var lighterAbove: V0.T_2? = null
                                var heavierAbove: V0.T_2? = null
                                for (i in 0 until candidates.size) {
                                    val fontWeight = (candidates[i] as V0.e0_2).b
                                    if (lowerBound == null || fontWeight.a >= lowerBound.a) {
                                        if (fontWeight.a < targetWeight) {
                                            if (lighterAbove == null || fontWeight.a > lighterAbove.a) {
                                                lighterAbove = fontWeight
                                            }
                                        } else {
                                            if (fontWeight.a <= targetWeight) {
                                                lighterAbove = fontWeight
                                                heavierAbove = lighterAbove
                                                break
                                            }
                                            if (heavierAbove == null || fontWeight.a < heavierAbove.a) {
                                                heavierAbove = fontWeight
                                            }
                                        }
                                    }
                                }
                                if (heavierAbove != null) {
                                    lighterAbove = heavierAbove
                                }
                                matching = ArrayList(candidates.size)
                                for (i in 0 until candidates.size) {
                                    val font = candidates[i]
                                    if ((font as V0.e0_2).b == lighterAbove) {
                                        matching.add(font)
                                    }
                                }
                            }
                        }
                    }
                    val loader = asyncAdapter.a
                    val cache = resolver.a
                    // Looks for a font that can be produced without waiting, using the loader, the
                    // cache and resolver.f. A null remaining list means nothing is left to load,
                    // and the loaded value is wrapped in V0.k0_2 at once.
                    val firstAvailable = V0.F_2.firstImmediatelyAvailable(matching, request, loader, cache, resolver.f)
                    val remaining = firstAvailable.first as List<*>?
                    val loaded = firstAvailable.second
                    if (remaining == null) {
                        result = V0.k0_2(loaded)
                    } else {
                        // Otherwise, an async loader is built from the remaining list, the loaded
                        // value, the request, the loader, p1 and the cache. It is launched
                        // undispatched on asyncAdapter.b, so it starts on this thread, and the
                        // V0.j0_2 wrapper is returned without waiting for it.
                        val asyncLoader = V0.l(remaining, loaded, request, asyncAdapter.a, onAsyncCompletion, cache)
                        asyncAdapter.b.launch(start = CoroutineStart.UNDISPATCHED, block = V0.D_2(asyncLoader, null))
                        result = V0.j0_2(asyncLoader)
                    }
                }
                if (result == null) {
                    val fallback = resolver.e
                    val fallbackFamily = request.a
                    val typefaces = fallback.a
                    // A null family or a V0.q_2 resolves through typefaces.a with weight and style
                    // only, and a V0.V_2 through typefaces.b with the family as well. Any other
                    // family type throws IllegalStateException("Could not load font").
                    val resolved: V0.k0_2? = if (fallbackFamily == null || fallbackFamily is V0.q_2) {
                        V0.k0_2(typefaces.a(weight, style))
                    } else if (fallbackFamily is V0.V_2) {
                        V0.k0_2(typefaces.b(fallbackFamily, weight, style))
                    } else {
                        null
                    }
                    if (resolved == null) {
                        throw IllegalStateException("Could not load font")
                    }
                    result = resolved
                }
                return result
            }
            else -> {
                // Reached for any switchId outside 0 to 28. Under the lock on cache.a, the
                // request's entry is set to loaded when loaded.a() returns true; otherwise any
                // entry for the request is removed.
                val cache = receiver as V0.i0_2
                val request = argument as V0.h0_2
                val loaded = p1 as V0.l0_2
                synchronized(cache.a) {
                    if (loaded.a()) {
                        cache.b.put(request, loaded)
                    } else {
                        cache.b.remove(request)
                    }
                }
                return Unit
            }
        }
    }
}
