/*
 * Implements many unrelated one-argument callbacks in one function class: the constructor fixes a
 * captured object and a case number, and each invoke call casts its argument and the captured
 * object to the types that case expects, then runs that case's work. The cases cover drawing a
 * border into a cached bitmap, building serial descriptors, lifecycle-driven container state
 * changes, navigation, consent mapping, recomposer shutdown and tracking of watched objects, among
 * others. The dispatcher holds no state of its own; every case reads or changes state on the
 * captured object or on the argument. Any case number outside 0 to 28 falls to the final branch.
 */
package app.animation

import adcontainer.ContainerLifecycleHandler
import adcontainer.ContainerStateTask
import adconfig.AdsControllerEvent
import adconfig.AdsController
import android.graphics.Canvas
import bridge.NativeBridge
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.publisher.core.BaseSplashActivity
import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import consent.ConsentPreference
import consentevents.ConsentChangeDispatcher
import defaults.ValueSupplier
import executors.AppExecutors
import gallery.GalleryNavigator
import navhost.findNavigator
import gallery.GalleryScreen
import galleryanalytics.GalleryAnalytics
import galleryanalytics.GalleryScreenType
import gallerydi.GalleryComponent
import gallerydi.GalleryComponents
import grid.GridUpdate
import grid.GridUpdateDownloaded
import java.io.IOException
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonElement
import lifecycle.AppLifecycleEvent
import playlist.OpenPlayerAction
import app.playlist.PlaylistArgs
import privacy.PrivacyPreference
import runnables.RunnableTask
import storage.PreferenceStore
import tasks.MainThreadScheduler
import tasks.TaskScheduler

/**
 * The same class serves every callback, so captured must match the type the chosen caseId casts it
 * to, or the cast throws ClassCastException when the callback runs. The return value depends on
 * the case: Unit, null, a Boolean, a String, a copied object or a draw result.
 */
class LambdaDispatcher(val captured: Any?, val caseId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Cases are matched by exact number. Any value not listed, negative ones included, goes to
        // the else branch, which expects an IOException argument.
        when (caseId) {
            0 -> {
                p1 as androidx.compose.runtime.DisposableEffectScope
                return AnimationDisposeResult(captured as AnimationStateHolder, 0)
            }
            1 -> {
                // The border is drawn only when the product of the scope's e() and the node's
                // width r is not negative and n0.l.c of the packed size is positive; otherwise the
                // content is drawn without a border.
                val drawScope = p1 as l0.c_2
                val borderNode = captured as C.z_2
                val borderWidth = borderNode.r
                val result: l0.k_2
                if (drawScope.e() * borderWidth >= 0.0f && n0.l.c(drawScope.a.h()) > 0.0f) {
                    // A hairline border is always one pixel wide
                    val roundedBorderWidth = if (f1.j_2.b(borderNode.r, f1.j_2.`access$getHairline$cp`())) {
                        1.0f
                    } else {
                        Math.ceil((drawScope.e() * borderNode.r).toDouble()).toFloat()
                    }
                    // strokeWidth is capped at the ceiling of half of n0.l.c of the size. For
                    // example, a rounded width of 7 with n0.l.c giving 10 yields min(7, 5) = 5.
                    val two = 2f
                    val strokeWidth = Math.min(
                        roundedBorderWidth,
                        Math.ceil((n0.l.c(drawScope.a.h()) / two).toDouble()).toFloat()
                    )
                    val halfStroke = strokeWidth / two
                    // Packs the same half-stroke float into the high and low 32 bits, so both
                    // offsets equal half the stroke. A stroke of 4 gives an offset of 2 on each
                    // axis.
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or
                        (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // The packed size keeps its width float in the high 32 bits and its height
                    // float in the low 32 bits. Each is shrunk by one full stroke, so 100 by 50
                    // with a stroke of 4 gives 96 by 46.
                    val insetWidth = Float.fromBits((drawScope.a.h() shr 32).toInt()) - strokeWidth
                    val insetHeight = Float.fromBits((drawScope.a.h() and 0xffffffffL).toInt()) - strokeWidth
                    val borderSize = (insetWidth.toRawBits().toLong() shl 32) or
                        (insetHeight.toRawBits().toLong() and 0xffffffffL)
                    val doubledStroke = strokeWidth * two
                    // True when twice the stroke exceeds n0.l.c of the size. Each outline branch
                    // passes this flag on so it can switch to its oversized drawing path.
                    val sizeLargerThanRect = doubledStroke > n0.l.c(drawScope.a.h())
                    val outline = borderNode.t.createOutline_Pq9zytI(drawScope.a.h(), drawScope.a.getLayoutDirection(), drawScope)
                    if (outline is o0.g0_2) {
                        val brush = borderNode.s
                        // An oversized stroke skips the bitmap path entirely and draws through
                        // CapturedPairLambda case 7 with the outline and brush.
                        if (sizeLargerThanRect) {
                            result = drawScope.a(CapturedPairLambda(7, outline, brush))
                        } else {
                            val config: Int
                            val colorFilter: o0.G_2?
                            if (brush is o0.R0_2) {
                                config = o0.a0_2.c
                                colorFilter = o0.F_2.`tint_xETnrds$default`(
                                    o0.G_2.b,
                                    o0.E_2.`copy_wmQWz5c$default`(brush.b, 1.0f, 0.0f, 0.0f, 0.0f, 14, null),
                                    0, 2, null
                                )
                            } else {
                                config = o0.a0_2.`access$getArgb8888$cp`()
                                colorFilter = null
                            }
                            val bounds = outline.a.d()
                            // The node's cache object is created lazily and then reused. Its d
                            // field holds the path, a the bitmap, b the canvas and c the draw
                            // scope for later draws.
                            if (borderNode.q == null) {
                                borderNode.q = C.u_2()
                            }
                            val cache = borderNode.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = o0.o_2.a()
                                cache.d = borderPath
                            }
                            // Resets the reused path with f(), adds the outline bounds to it, and
                            // then combines it with the outline using the difference op before it
                            // is drawn.
                            borderPath.f()
                            o0.o0_2.o(borderPath, bounds, null, 2, null)
                            val difference = o0.A0_2.`access$getDifference$cp`()
                            borderPath.e(borderPath, outline.a, difference)
                            val bitmapRef = Ref.ObjectRef<o0.f_2>()
                            val left = bounds.a
                            val top = bounds.b
                            // The bitmap dimensions are the ceilings of the bounds' extents.
                            // Bounds from 0.5 to 10.2 across give ceil(9.7) = 10 pixels; both
                            // values are packed high and low like the sizes.
                            val bitmapWidth = Math.ceil((bounds.c - left).toDouble()).toFloat().toInt()
                            val bitmapSize = (bitmapWidth.toLong() shl 32) or
                                (Math.ceil((bounds.d - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL)
                            val bitmapCache = borderNode.q!!
                            var imageBitmap: o0.Y_2? = bitmapCache.a
                            var canvas: o0.b_2? = bitmapCache.b
                            val currentConfig = if (imageBitmap != null) {
                                o0.a0_2.box_impl((imageBitmap as o0.f_2).a())
                            } else {
                                null
                            }
                            val argb8888 = o0.a0_2.`access$getArgb8888$cp`()
                            val configCompatible: Boolean
                            // A cached bitmap already in ARGB_8888 always counts as compatible.
                            // Otherwise it is compatible only when its config equals the config
                            // chosen above, so a null bitmap is never compatible.
                            if (currentConfig == null || !o0.a0_2.a(currentConfig.unbox_impl(), argb8888)) {
                                val currentConfigAgain = if (imageBitmap != null) {
                                    o0.a0_2.box_impl((imageBitmap as o0.f_2).a())
                                } else {
                                    null
                                }
                                configCompatible = currentConfigAgain is o0.a0_2 && config == currentConfigAgain.unbox_impl()
                            } else {
                                configCompatible = true
                            }
                            // Reallocate the cached bitmap when it is missing, too small or of another config
                            if (imageBitmap == null || canvas == null ||
                                Float.fromBits((drawScope.a.h() shr 32).toInt()) > (imageBitmap as o0.f_2).a_5.width ||
                                Float.fromBits((drawScope.a.h() and 0xffffffffL).toInt()) > imageBitmap.a_5.height ||
                                !configCompatible
                            ) {
                                // The new bitmap takes its size from bitmapSize, and a fresh
                                // canvas wraps it. Both are stored back in the cache so later
                                // draws can reuse them while they stay large enough.
                                imageBitmap = o0.b0_2.`ImageBitmap_x___hDU$default`(
                                    (bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(),
                                    config, false, null, 24, null
                                )
                                bitmapCache.a = imageBitmap
                                canvas = o0.b_2()
                                canvas.a_5 = Canvas(a.b_2.n(imageBitmap))
                                bitmapCache.b = canvas
                            }
                            var drawScopeCache = bitmapCache.c
                            if (drawScopeCache == null) {
                                drawScopeCache = q0.b_2()
                                bitmapCache.c = drawScopeCache
                            }
                            val drawSize = f1.B_2.b(bitmapSize)
                            val layoutDirection = drawScope.a.getLayoutDirection()
                            // The cached scope's four fields are swapped to this draw's scope,
                            // layout direction, canvas and size, and the old values are kept so
                            // they can be put back once drawing ends.
                            val drawParams = drawScopeCache.a
                            val prevDensity = drawParams.a
                            val prevLayoutDirection = drawParams.b
                            val prevCanvas = drawParams.c
                            val prevSize = drawParams.d
                            drawParams.a = drawScope
                            drawParams.b = layoutDirection
                            drawParams.c = canvas
                            drawParams.d = drawSize
                            canvas.t()
                            val transparent = o0.E_2.c
                            // Fills the whole bitmap with a transparent colour using the Clear
                            // mode accessor, so pixels left from an earlier draw do not show
                            // through.
                            q0.h_2.I(drawScopeCache, transparent, 0L, drawSize, 0.0f, null, null, o0.s_2.`access$getClear$cp`(), 58, null)
                            // The bounds may start away from the origin, so drawing is shifted by
                            // minus their left and top. The finally block below shifts back even
                            // if a draw throws.
                            val translateX = -left
                            val translateY = -top
                            val drawContext = drawScopeCache.b
                            (drawContext.a as q0.j_2).w(translateX, translateY)
                            try {
                                // Draws the outline with a stroke of twice the width. The
                                // difference path drawn next, also with the Clear mode, then
                                // removes the part lying outside the outline.
                                q0.h_2.D(
                                    drawScopeCache, outline.a, brush, 0.0f,
                                    q0.p_2(doubledStroke, 0.0f, 0, 0, null, 30, null), null, 0, 52, null
                                )
                                val one = 1f
                                // Scales by (size + 1) / size on each axis about the scope's K()
                                // pivot. A width of 100 gives a factor of 1.01, which grows the
                                // cleared path by about one pixel.
                                val scaleX = (Float.fromBits((drawScopeCache.h() shr 32).toInt()) + one) /
                                    Float.fromBits((drawScopeCache.h() shr 32).toInt())
                                val scaleY = (Float.fromBits((drawScopeCache.h() and 0xffffffffL).toInt()) + one) /
                                    Float.fromBits((drawScopeCache.h() and 0xffffffffL).toInt())
                                val pivot = drawScopeCache.K()
                                val savedSize = drawContext.o()
                                // The paired t() and p() calls, together with restoring the saved
                                // size in finally, bracket the scaled draw so the scale does not
                                // leak into later drawing.
                                drawContext.k().t()
                                try {
                                    (drawContext.a as q0.j_2).v(scaleX, scaleY, pivot)
                                    q0.h_2.D(drawScopeCache, borderPath, brush, 0.0f, null, null, o0.s_2.`access$getClear$cp`(), 28, null)
                                } finally {
                                    drawContext.k().p()
                                    drawContext.D(savedSize)
                                }
                            } finally {
                                (drawContext.a as q0.j_2).w(-translateX, -translateY)
                            }
                            canvas.p()
                            // Restores the cached scope's fields saved earlier, so it no longer
                            // points at this draw's scope, canvas or size.
                            drawParams.a = prevDensity
                            drawParams.b = prevLayoutDirection
                            drawParams.c = prevCanvas
                            drawParams.d = prevSize
                            val androidBitmap = imageBitmap as o0.f_2
                            androidBitmap.a_5.prepareToDraw()
                            // The finished bitmap is passed through an object reference to C.y_2
                            // together with the bounds, size and colour filter, and that result
                            // becomes the draw result.
                            bitmapRef.element = androidBitmap
                            result = drawScope.a(C.y_2(bounds, bitmapRef, bitmapSize, colorFilter))
                        }
                    } else if (outline is o0.i0_2) {
                        val brush = borderNode.s
                        val simpleRoundRect = n0.j_2.b(outline.a)
                        val roundRect = outline.a
                        // A round rect that n0.j_2.b accepts is drawn directly with the corner
                        // radius, offsets and stroke. Any other round rect is converted into a
                        // path first, using the same cached path object.
                        if (simpleRoundRect) {
                            val cornerRadius = roundRect.e
                            val stroke = q0.p_2(strokeWidth, 0.0f, 0, 0, null, 30, null)
                            result = drawScope.a(
                                C.x_2(sizeLargerThanRect, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, stroke)
                            )
                        } else {
                            if (borderNode.q == null) {
                                borderNode.q = C.u_2()
                            }
                            val cache = borderNode.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = o0.o_2.a()
                                cache.d = borderPath
                            }
                            val roundRectPath = C.w_2.`_access$createRoundRectPath`(borderPath, roundRect, strokeWidth, sizeLargerThanRect)
                            result = drawScope.a(CapturedPairLambda(6, roundRectPath, brush))
                        }
                    } else {
                        // An outline of none of the three handled kinds throws
                        // NoWhenBranchMatchedException. The rectangle kind uses topLeft and
                        // borderSize computed above.
                        if (outline !is o0.h0_2) {
                            throw NoWhenBranchMatchedException()
                        }
                        result = C.w_2.`_access$drawRectBorder_NsqcLGU`(
                            drawScope, borderNode.s, topLeft, borderSize, sizeLargerThanRect, strokeWidth
                        )
                    }
                } else {
                    result = C.w_2.`_access$drawContentWithoutBorder`(drawScope)
                }
                return result
            }
            2 -> {
                val builder = p1 as Eq.a_2
                captured as Cq.a_2
                // The captured value is only cast, which throws if it has the wrong type. The
                // builder's b is then set to an empty list.
                builder.b = emptyList()
                return Unit
            }
            3 -> {
                val builder = p1 as Eq.a_2
                Eq.a_2.`element$default`(builder, "type", Gq.H0_2.b, null, false, 12, null)
                // The value element gets a contextual descriptor whose name embeds the captured
                // class's simple name. A class Foo yields kotlinx.serialization.Polymorphic<Foo>.
                Eq.a_2.`element$default`(
                    builder,
                    "value",
                    Eq.v_2.`buildSerialDescriptor$default`(
                        "kotlinx.serialization.Polymorphic<" + (captured as Cq.e_2).a.simpleName + ">",
                        kotlinx.serialization.descriptors.SerialKind.CONTEXTUAL,
                        arrayOf<SerialDescriptor>(),
                        null, 8, null
                    ),
                    null, false, 12, null
                )
                builder.b = emptyList()
                return Unit
            }
            4 -> {
                val event = p1 as AppLifecycleEvent?
                val handler = captured as ContainerLifecycleHandler
                // A null event is ignored. Ordinal 0 submits task variant 2; ordinal 2 may resume;
                // ordinal 3 pauses and posts variant 3; every other ordinal does nothing.
                if (event != null) {
                    val ordinal = event.ordinal
                    val scheduler = handler.taskScheduler as TaskScheduler
                    if (ordinal != 0) {
                        val displayState = handler.displayState
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                displayState.changeState(ContainerDisplayStates.PAUSE)
                                val task = ContainerStateTask(handler, 3)
                                (scheduler as MainThreadScheduler).post(task)
                            }
                        } else if (displayState.isBlocked()) {
                            // nothing to resume
                        } else if (displayState.changeState(ContainerDisplayStates.RESUME) != ContainerDisplayStates.DISPLAYING) {
                            // not displaying after resume
                        } else {
                            val task = ContainerStateTask(handler, 0)
                            pq.w_2.a((scheduler as MainThreadScheduler).executor.submit(task))
                        }
                    } else {
                        val task = ContainerStateTask(handler, 2)
                        pq.w_2.a((scheduler as MainThreadScheduler).executor.submit(task))
                    }
                }
                return null
            }
            5 -> {
                val node = p1 as H0.i1_2
                // Copies the node's p into the captured object's o. The false result is fixed and
                // does not depend on either value.
                val insets = (node as G.W_2).p
                (captured as G.W_2).o = insets
                return false
            }
            6 -> {
                val item = p1 as J4.a_2
                // The counter is read and then incremented, so each call yields a distinct prefix.
                // With the counter at 0 and item c of x, the key is 0:x and the counter becomes 1.
                return "${(captured as Ref.IntRef).element++}:${(item as ag.b_2).c}"
            }
            7 -> {
                // Only GridUpdateDownloaded triggers a send. The stored FreshGridData value, or
                // the supplier's default, is cast to String and passed to the native side.
                if (p1 as GridUpdate is GridUpdateDownloaded) {
                    val bridge = captured as NativeBridge
                    val store = bridge.store
                    val defaultValue = ValueSupplier(9)
                    bridge.sendMessage(
                        "NativeInterface",
                        "_OnFreshGridDataDownload",
                        (store as PreferenceStore).get("FreshGridData", defaultValue) as String
                    )
                }
                return Unit
            }
            8 -> {
                // The string argument is ignored apart from its cast. The captured value always
                // receives h0(false).
                p1 as String
                ((captured as nq.u_2) as nq.v_2).h0(false)
                return null
            }
            9 -> {
                p1 as String
                val navigator = captured as GalleryNavigator
                val pending = navigator.pendingCompletion
                // The pending completion receives Unit at most once, because it is cleared
                // afterwards; a later call with nothing pending does nothing.
                if (pending != null) {
                    (pending as nq.v_2).h0(Unit)
                    navigator.pendingCompletion = null
                }
                return null
            }
            10 -> {
                val builder = p1 as Eq.a_2
                captured as Gq.j0_2
                builder.b = emptyList()
                return Unit
            }
            11 -> {
                val builder = p1 as Eq.a_2
                val serializer = captured as Gq.I0_2
                // Elements are added in this order, so first, second and third take indices 0, 1
                // and 2, each described by the matching serializer's descriptor.
                Eq.a_2.`element$default`(builder, "first", serializer.a.descriptor, null, false, 12, null)
                Eq.a_2.`element$default`(builder, "second", serializer.b.descriptor, null, false, 12, null)
                Eq.a_2.`element$default`(builder, "third", serializer.c.descriptor, null, false, 12, null)
                return Unit
            }
            12 -> {
                val jsonElement = p1 as JsonElement
                val encoder = captured as Iq.C_2
                // Encodes the element under the last entry of the encoder's a, cast to String.
                encoder.M(encoder.a.last() as String, jsonElement)
                return Unit
            }
            13 -> {
                // Compares by identity, so a collection that contains itself prints (this
                // Collection) instead of recursing into its own toString.
                return if (p1 === (captured as kotlin.collections.AbstractCollection<*>)) "(this Collection)" else p1.toString()
            }
            14 -> {
                val entry = p1 as Map.Entry<*, *>
                val map = captured as kotlin.collections.AbstractMap<*, *>
                val key = entry.key
                // Renders key=value, putting (this Map) in place of the map itself on either side.
                // Key a with value 1 gives a=1.
                val builder = StringBuilder().append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return builder.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            15 -> {
                // The list argument is only cast; the result is always the captured serializer.
                p1 as List<*>
                return captured as KSerializer<*>
            }
            16 -> {
                p1 as String
                val newsState = (captured as SelsaNixManager).newsState
                // When the state is active, any pending flag is cleared and the loader task runs
                // on the background executor. Otherwise the flag records that a refresh is still
                // owed.
                if (newsState.isActive) {
                    newsState.refreshPending = false
                    val loader = newsState.loader
                    AppExecutors.background.execute(RunnableTask(loader, 9))
                } else {
                    newsState.refreshPending = true
                }
                return Unit
            }
            17 -> {
                val code = p1 as Int
                BaseSplashActivity.onResultCode(captured as BaseSplashActivity, code)
                return Unit
            }
            18 -> {
                val playerId = p1 as String
                val fragment = captured as PlaylistFragment
                // The result of the component cast is not kept. The screen is logged with the feed
                // id and the Playlist-to-Player transition is recorded before navigation opens the
                // player for the given id.
                fragment.getGalleryComponent() as GalleryComponent
                GalleryAnalytics.logScreen(
                    GalleryComponents.analytics(),
                    (fragment.args as PlaylistArgs).feedId,
                    GalleryScreenType.Playlist,
                    null, 4, null
                )
                fragment.getScreenTracker().trackTransition(GalleryScreen.Playlist, GalleryScreen.Player)
                val navController = fragment.findNavigator()
                navController.navigate(OpenPlayerAction(playerId))
                return Unit
            }
            19 -> {
                val change = p1 as B0.E_2
                // The order is the same in this case and the next: e(change, false) comes first,
                // then t() on the captured object, and finally a() on the change.
                B0.C_2.e(change, false)
                (captured as D5.d_2).t()
                change.a()
                return Unit
            }
            20 -> {
                val change = p1 as B0.E_2
                B0.C_2.e(change, false)
                ((captured as K.H_2) as D5.d_2).t()
                change.a()
                return Unit
            }
            21 -> {
                M3.W_2.a(captured as M3.W_2, p1 as List<*>)
                return Unit
            }
            22 -> {
                var range = p1 as S0.h_2
                val annotation = range.a as S0.c_2
                val styles = captured as S0.e0_2
                // Links without their own styles take the captured styles
                if (annotation is S0.s_2.b_2) {
                    if (annotation.b == null) {
                        return S0.h_2.`copy$default`(
                            range, S0.s_2.b_2.`copy$default`(annotation, null, styles, null, 5, null), 0, 0, null, 14, null
                        )
                    }
                }
                if (annotation is S0.s_2.a_2) {
                    if (annotation.b == null) {
                        range = S0.h_2.`copy$default`(
                            range, S0.s_2.a_2.`copy$default`(annotation, null, styles, null, 5, null), 0, 0, null, 14, null
                        )
                    }
                }
                return range
            }
            23 -> {
                val dispatcher = p1 as ConsentChangeDispatcher
                val changedPreferences = captured as List<*>
                // Maps each preference by ordinal while keeping list order. An ordinal above 2
                // throws NoWhenBranchMatchedException before the listener is called.
                val mapped = ArrayList<ConsentPreference>(Jp.r_2.f0(changedPreferences, 10))
                for (preference in changedPreferences as Iterable<PrivacyPreference>) {
                    val consentPreference = when (preference.ordinal) {
                        0 -> ConsentPreference.CURRENT_APP_AGE_LIMIT_PASSED_VALUE
                        1 -> ConsentPreference.OVERALL_AGE_LIMIT_PASSED_VALUE
                        2 -> ConsentPreference.SYSTEM_CONSENT_ENABLED_VALUE
                        else -> throw NoWhenBranchMatchedException()
                    }
                    mapped.add(consentPreference)
                }
                dispatcher.listener.onPreferencesChanged(mapped)
                return Unit
            }
            24 -> {
                val code = p1 as Int
                MainActivity.onResultCode(captured as MainActivity, code)
                return Unit
            }
            25 -> {
                ((captured as Q.I_2) as Q.w_2).y(p1)
                return Unit
            }
            26 -> {
                val recomposer = captured as Q.i1_2
                val cause = p1 as Throwable?
                val cancellation = kotlinx.coroutines.CancellationException("Recomposer effect job completed", cause)
                // Everything below runs under the lock on d. With a runner job, the state becomes
                // ShuttingDown, the job is cancelled, s is cleared and a completion handler is
                // attached. Without one, the cause is stored in f and the state becomes ShutDown
                // directly.
                synchronized(recomposer.d) {
                    val runnerJob = recomposer.e
                    if (runnerJob != null) {
                        recomposer.v.i(null, Q.c1_2.ShuttingDown)
                        runnerJob.a(cancellation)
                        recomposer.s = null
                        runnerJob.q(CapturedPairLambda(23, recomposer, cause))
                    } else {
                        recomposer.f = cancellation
                        recomposer.v.i(null, Q.c1_2.ShutDown)
                    }
                }
                return Unit
            }
            27 -> {
                val manager = captured as Q.q1_2
                val subscription = manager.f!!
                if (manager.f != subscription) {
                    Q.S0_2.b("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                val workingWatchSet = manager.e
                val workingSoleWatchedObject = manager.c
                // Holds one watched object in c until a second arrives, then moves both into a new
                // set e and clears c, so c and e are not both set. Adding A, B and C gives c=A,
                // then e={A,B}, then e={A,B,C}.
                if (workingWatchSet == null) {
                    if (workingSoleWatchedObject == null) {
                        manager.c = p1
                    } else {
                        val mutableScatterSet = x.e0_2.a()
                        mutableScatterSet.d(workingSoleWatchedObject)
                        mutableScatterSet.d(p1)
                        manager.e = mutableScatterSet
                        manager.c = null
                    }
                } else {
                    if (workingSoleWatchedObject != null) {
                        Q.S0_2.b("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    workingWatchSet.d(p1)
                }
                return Unit
            }
            28 -> {
                val ads = p1 as Ads
                val controller = captured as AdsController
                // The configuration is stored before the event is dispatched, so code handling
                // OnConfigurationAvailable reads the new ads.
                controller.ads = ads
                controller.dispatch(AdsControllerEvent.OnConfigurationAvailable)
                return Unit
            }
            else -> {
                // Reached by every unlisted case number. The argument must be an IOException, and
                // the captured object's k is set to true.
                p1 as IOException
                (captured as Tq.n_2).k = true
                return Unit
            }
        }
    }
}
