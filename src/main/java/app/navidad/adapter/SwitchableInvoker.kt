/*
 * Packs many unrelated small computations behind one no-argument function type, chosen by an
 * integer kind. Each branch casts target to the type that branch needs, so a kind paired with the
 * wrong target throws ClassCastException. Branches return a value, Unit for side-effect work, or
 * null. An unmatched kind falls to the last branch, which expects a B_2.
 */
package app.navidad.adapter

import ads.adapter2.AdAdapter
import android.content.Context
import android.os.PowerManager
import android.text.TextUtils
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ads.display.DisplayAdLoader
import app.ads.display.DisplayAdPresenter
import app.ads.display.DisplayAdTracker
import app.ads.fullscreen.FullscreenAdLoader
import app.ads.fullscreen.FullscreenAdPresenter
import app.ads.fullscreen.FullscreenAdTracker
import app.common.ObjectHolder
import app.device.DeviceContextHolder
import app.felis.dao.TrackingDaoImpl
import app.graphics.DrawableSource
import app.graphics.frame.FrameDrawable
import app.media.processing.DefaultProcessor
import app.media.processing.IndexedProcessor
import app.media.processing.Processor
import app.media.processing.ProcessorFactory
import app.ads.adapters.RtbBidRequestProcessor
import app.navidad.rtb.filler.RtbAdRequestFiller
import app.navigation.BackStackEntry
import app.navigation.state.SavedStateHolderViewModel
import app.services.holder.ServicesHolder
import app.shared.InstanceHolder
import app.tasks.TaskQueue
import app.text.style.ShaderSpan
import app.util.StringChecks
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.A_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.B_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.C_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.t_2
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase_Impl
import java.io.IOException
import java.util.PriorityQueue
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

// Runs one of several captured computations on [target], selected by [kind].
class SwitchableInvoker(
    val target: Any?,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        // Yields null when the adapter has no config. adAdapterCoroutine passes this kind as its
        // wait condition.
        0 -> (target as AdAdapter).adapterConfig?.placementData

        1 -> with(target as Http2Connection) {
            try {
                // A failed ping closes the connection with PROTOCOL_ERROR for both sides and keeps
                // the IOException as the cause.
                writer.ping(false, 2, 0)
            } catch (e: IOException) {
                val errorCode = ErrorCode.PROTOCOL_ERROR
                close(errorCode, errorCode, e)
            }
            Unit
        }

        2 -> FrameDrawable(target as DrawableSource, 1)

        3 -> with(target as RtbBidRequestProcessor) {
            RtbAdRequestFiller(false, requestSettings, context, payload, infoProvider, adType, emptyList(), adapterName, configProvider)
        }

        // Both checks throw before any ViewModel is touched. The handle comes from the
        // SavedStateHolderViewModel kept in the entry's ViewModel store, so repeat calls on one
        // entry return the same handle.
        4 -> with((target as BackStackEntry).state) {
            if (!attachedToBackStack) {
                throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
            }
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
            }
            ViewModelProvider.create(entry, savedStateFactory)[SavedStateHolderViewModel::class].handle
        }

        // Maps the mode's ordinal to a processor chain. For example, ordinal 1 gives three
        // processors, indexed 1, default, then indexed 0, and ordinal 0 gives none.
        5 -> when ((target as ProcessorFactory).config.format.spec.mode.ordinal) {
            0 -> emptyList<Processor>()
            1 -> listOf<Processor>(IndexedProcessor(1), DefaultProcessor(), IndexedProcessor(0))
            2 -> listOf<Processor>(IndexedProcessor(0))
            3 -> listOf<Processor>(DefaultProcessor())
            4 -> listOf<Processor>(IndexedProcessor(1))
            else -> throw NoWhenBranchMatchedException()
        }

        6 -> androidx.lifecycle.o0_2.c(target as androidx.lifecycle.E0_2)

        7 -> with(target as ShaderSpan) {
            // A shader is built only for a specified, non-empty size; an unspecified or zero-area
            // size returns null.
            if (sizeState.value != Size.Unspecified && !sizeState.value.isEmpty()) {
                brush.createShader(sizeState.value)
            } else {
                null
            }
        }

        8 -> TrackingDaoImpl(target as FelisDatabase_Impl)

        9 -> ServicesHolder((target as DisplayAdLoader).appServices)

        10 -> ServicesHolder((target as DisplayAdPresenter).appServices)

        11 -> ServicesHolder((target as DisplayAdTracker).appServices)

        // The new queue starts with capacity 10 and orders elements with the TaskQueue's
        // comparator.
        12 -> PriorityQueue(10, (target as TaskQueue).comparator)

        13 -> NavHostFragment.f(target as NavHostFragment)

        // Returns the target itself, or null when target is null.
        14 -> target as InstanceHolder?

        15 -> ServicesHolder((target as FullscreenAdLoader).appServices)

        16 -> ServicesHolder((target as FullscreenAdPresenter).appServices)

        17 -> ServicesHolder((target as FullscreenAdTracker).appServices)

        // "power" is the Context.POWER_SERVICE name, so the result is the system PowerManager.
        18 -> ((target as DeviceContextHolder).context as Context).getSystemService("power") as PowerManager

        19 -> with(target as com.moloco.sdk.internal.g_2) {
            // SystemProperties is reached by reflection. Any failure, including the class not
            // being found, leaves the property null.
            val property = try {
                Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                    .invoke(null, "debug.moloco.internal_logging") as String
            } catch (e: Exception) {
                null
            }
            // parseBoolean(null) is false, so a missing or empty property sets a to false. Only a
            // case-insensitive "true" sets it to true.
            a = java.lang.Boolean.parseBoolean(if (property != null && !TextUtils.isEmpty(property)) property else null)
            Unit
        }

        20 -> (target as com.moloco.sdk.internal.j_2).a.i()

        21 -> (target as com.moloco.sdk.internal.ilrd.a_2).b?.a ?: StringChecks.checked("toString(...)")

        22 -> with(target as com.moloco.sdk.internal.publisher.k_2) {
            // The log texts link e to a feature flag. When e is true, a is called with ad info
            // built from d; otherwise only the log is written.
            if (e) {
                MolocoLogger.info(
                    "RewardedInterstitialAdShowListenerImpl",
                    "onCloseOrSkipButtonShown called - granting reward as skip button is now available (feature flag enabled)"
                )
                a(createAdInfo(d))
            } else {
                MolocoLogger.info(
                    "RewardedInterstitialAdShowListenerImpl",
                    "onCloseOrSkipButtonShown called - skip button shown but reward requires user click (feature flag disabled)"
                )
            }
            Unit
        }

        23 -> (target as com.moloco.sdk.internal.ortb.model.e_2).d.d

        24 -> ((target as ObjectHolder).value as com.moloco.sdk.internal.ortb.model.e_2).c
            ?.let { com.moloco.sdk.internal.publisher.K_2(it) }

        25 -> with(target as com.moloco.sdk.internal.publisher.nativead.model.m_2) {
            // Returns the sum of the four fields a through d.
            a + b + c + d
        }

        26 -> with(target as com.moloco.sdk.internal.services.D_2) {
            val configuration = a.getResources().getConfiguration()
            val dp = configuration.smallestScreenWidthDp
            // The result is true when the smallest screen width is at least 600dp; for example,
            // 600 gives true and 599 gives false.
            dp >= 600
        }

        27 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2.d(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2
        )

        28 -> with(target as A_2) {
            // Turns two flows into a StateFlow of Boolean started in scope e. It reads false until
            // both sources have emitted at least once.
            combine(h, f.g, t_2(3, null) as suspend (Any?, Any?) -> Boolean).stateIn(e, qq.A0_2.b, false)
        }

        else -> with(target as B_2) {
            val k1 = k
            val i1 = i.l()

            // Does the same as kind 28 for a B_2, using k and the flow from i.l(), with d as the
            // scope. It also starts at false.
            combine(k1, i1, C_2(3, null) as suspend (Any?, Any?) -> Boolean).stateIn(d, qq.A0_2.b, false)
        }
    }
}
