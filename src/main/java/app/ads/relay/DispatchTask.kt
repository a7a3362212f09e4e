/*
 * Packs a target and two arguments into a Runnable, so many unrelated callbacks can share one
 * class when handed to a handler or executor. run switches on kind and casts target and arguments
 * to whatever that branch expects. Kinds 0 to 5 carry their own logic: showing an ad, syncing a
 * surface, presenting a promo placement, ending a view transition. Later kinds forward to static
 * helpers of the imported media and ads libraries, and any unmatched kind falls to the last
 * helper. The creator must pair kind with matching argument types, or a ClassCastException is
 * thrown when the task runs, not when it is built.
 */
package app.ads.relay

import android.app.Activity
import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.fragment.app.D0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.r0_2
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException

import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.applovin.impl.a1_2
import com.applovin.impl.e3_2
import com.applovin.impl.e5_2
import com.applovin.impl.f2_2
import com.applovin.impl.f5_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.h1_2
import com.applovin.impl.h4_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.n7_2
import com.applovin.impl.n8_2
import com.applovin.impl.p8_2
import com.applovin.impl.r5_2
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.impl.sdk.AppLovinError
import com.applovin.impl.u4_2
import com.applovin.impl.w0_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinPostbackListener
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl

import io.bidmachine.AdProcessCallback

import app.gamecenter.CallbackAdapter
import app.tasks.TaskRunner
import app.tasks2.TaskRunnable
import callbacks.ListenerEntry
import consent.ConsentCallback
import failures.AdFailure
import preconditions.Checks
import promo.creative.Placement
import promo.news.PromoCreativeHandler
import promo.news.PromoNewsController
import reporting.ErrorReporter
import surfacecontrols.SurfaceControlHelper
import syncgroups.SyncGroupFactory
import transactions.TransactionFactory

/**
 * Runnable that forwards its captured target and arguments to one of
 * several callbacks, selected by [kind].
 */
class DispatchTask(
    val target: Any?,
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : Runnable {
    /**
     * Fixes kind 12, storing activity as firstArg and adObject as secondArg. Kind 12 passes them
     * back swapped, so the helper receives adObject before activity.
     */
    constructor(owner: a1_2?, adObject: w0_2?, activity: Activity?) : this(owner, 12, activity, adObject)

    override fun run() {
        when (kind) {
            // Kind 0 sets state to 4 before calling show, and state stays 4 even if show fails.
            // Any throwable is reported and wrapped as a show failure. That failure goes to the
            // callback reached through the compliance config's listener entry, so the exception
            // never escapes run.
            0 ->
                with (target as InternalAd) {
                    val activity = firstArg as Activity
                    val adComplianceConfig = secondArg as ComplianceConfig
                    try {
                        state = 4
                        show(activity, adComplianceConfig)
                    } catch (th: Throwable) {
                        ErrorReporter.report(th)
                        val failure = AdFailure.fromThrowable("Exception showing InternalAd object", th)
                        (((adComplianceConfig as ComplianceConfigImpl).listenerEntry as ListenerEntry).callback as AdProcessCallback)
                            .processShowFail(failure)
                    }
                }

            // Kind 1 does nothing when the SurfaceView has no root surface control. Otherwise it
            // builds a sync group, stores it on the adapter, and adds the root control. checkState
            // fails if that add returns false. Only then does the runnable in secondArg run, and
            // after it a fresh transaction is applied to the root control.
            1 -> {
                val adapter = target as CallbackAdapter
                val child = (firstArg as SurfaceView).rootSurfaceControl
                if (child != null) {
                    val group = SyncGroupFactory.create()
                    adapter.syncGroup = group
                    Checks.checkState(group.add(child, TaskRunner(7)))
                    (secondArg as TaskRunnable).run()
                    SurfaceControlHelper.applyTransaction(child, TransactionFactory.create())
                }
            }

            2 ->
                MraidPresenterImpl.k(target as MraidPresenterImpl?, firstArg as View?, secondArg as Context?)

            // Kind 3 acts only when the placement's config is enabled and the callback is still
            // the current one, so a stale callback is dropped. If the handler is ready, the
            // placement is shown. Otherwise showPlacement gets null, and both calls pass false.
            3 -> {
                val handler = target as PromoCreativeHandler
                with (handler) {
                    val callback = firstArg as ConsentCallback
                    val placement = secondArg as Placement
                    if (placement.config.enabled && isCurrent(callback)) {
                        placement.toString()
                        if (ready) {
                            (host.controller as PromoNewsController).showPlacement(placement, false)
                        } else {
                            (host.controller as PromoNewsController).showPlacement(null, false)
                        }
                    }
                }
            }

            // Kind 4 ends the pending view transition for the firstArg view on the container
            // first. It then passes secondArg on through the objects reached from its own fields.
            4 -> {
                val container = target as ViewGroup
                val act = secondArg as androidx.fragment.app.d_2
                container.endViewTransition(firstArg as View?)
                act.c.a.c(act)
            }

            5 -> {
                val effect = secondArg as androidx.fragment.app.p_2
                val fragment: Fragment = (target as D0_2).c
                val accessor: Fragment = (firstArg as D0_2).c
                val transitionImpl = r0_2.a
                if (effect.o) accessor.getEnterTransitionCallback() else fragment.getEnterTransitionCallback()
            }

            // From here on, each kind forwards target first, then firstArg and secondArg in that
            // order, to a static helper. Only kinds 12 and 26 swap the two arguments.
            6 ->
                AudioRendererEventListener.EventDispatcher.h(
                    target as AudioRendererEventListener.EventDispatcher?,
                    firstArg as androidx.media3.common.q_2?, secondArg as DecoderReuseEvaluation?)

            7 ->
                DrmSessionEventListener.EventDispatcher.e(
                    target as DrmSessionEventListener.EventDispatcher?,
                    firstArg as DrmSessionEventListener?, secondArg as Exception?)

            8 ->
                BasePreloadManager.c(target as BasePreloadManager<*>?, firstArg as PreloadException?, secondArg as MediaSource?)

            9 ->
                ApsAdViewImpl.f(target as ApsAdViewImpl?, firstArg as String?, secondArg as ValueCallback<*>?)

            // secondArg goes through uncast, so any type reaches the helper for kind 10.
            10 ->
                ApsAsyncUtil.a(target as ApsAsyncUtil.ApsExecutionListener?, firstArg as ApsResult?, secondArg)

            11 ->
                DtbOmSdkSessionManager.c(target as DtbOmSdkSessionManager?, firstArg as View?, secondArg as FriendlyObstructionPurpose?)

            // Arguments are swapped here to undo the order used by the secondary constructor.
            12 ->
                a1_2.b(target as a1_2?, secondArg as w0_2?, firstArg as Activity?)

            13 ->
                com.applovin.impl.adview.a_2.n(target as com.applovin.impl.adview.a_2?, firstArg as String?, secondArg as String?)

            14 ->
                g1_2.b(target as g1_2?, firstArg as h1_2?, secondArg as androidx.browser.customtabs.v_2?)

            15 ->
                g1_2.a(target as g1_2?, firstArg as MutableList<*>?, secondArg as androidx.browser.customtabs.v_2?)

            16 ->
                g2_2.b(target as g2_2?, firstArg as f2_2?, secondArg as List<*>?)

            17 ->
                h4_2.d(target as h4_2?, firstArg as String?, secondArg as Runnable?)

            18 ->
                h4_2.a(target as h4_2?, firstArg as View?, secondArg as MutableList<*>?)

            19 ->
                MaxAdViewImpl.l(target as MaxAdViewImpl?, firstArg as com.applovin.impl.mediation.ads.a_2.a_3?,
                    secondArg as com.applovin.impl.i_2?)

            20 ->
                MaxFullscreenAdImpl.b_2.d(target as MaxFullscreenAdImpl.b_2?, firstArg as e3_2?, secondArg as MaxAd?)

            21 ->
                MaxFullscreenAdImpl.b_2.b(target as MaxFullscreenAdImpl.b_2?, firstArg as String?, secondArg as MaxError?)

            22 ->
                n7_2.b(target as com.applovin.impl.sdk.l?, firstArg as String?, secondArg as com.applovin.impl.sdk.ad.b_2?)

            23 ->
                n8_2.g(target as n8_2?, firstArg as com.applovin.impl.sdk.network.e_2?, secondArg as AppLovinPostbackListener?)

            // For kind 24 the target is the WebView itself, not a helper object.
            24 ->
                p8_2.b(target as WebView?, firstArg as String?, secondArg as u4_2?)

            25 ->
                r5_2.e(target as r5_2?, firstArg as f5_2?, secondArg as e5_2.a_2?)

            // The creator must put the load listener in firstArg and the ad in secondArg, the
            // reverse of the helper's parameter order.
            26 ->
                AppLovinAdServiceImpl.f(target as AppLovinAdServiceImpl?, secondArg as AppLovinAd?, firstArg as AppLovinAdLoadListener?)

            27 ->
                AppLovinAdServiceImpl.b(target as AppLovinAdServiceImpl?, firstArg as AppLovinError?, secondArg as AppLovinAdLoadListener?)

            // Kind 28 is the last explicit case. Any other value, including negatives and numbers
            // above 28, reaches the final network helper instead of failing.
            28 ->
                com.applovin.impl.sdk.d_2.a(target as com.applovin.impl.sdk.d_2?, firstArg as com.applovin.impl.sdk.ad.b_2?,
                    secondArg as com.applovin.impl.sdk.d_2.b_2?)

            else ->
                com.applovin.impl.sdk.network.b_2.e(target as com.applovin.impl.sdk.network.b_2?,
                    firstArg as com.applovin.impl.sdk.network.d_2?, secondArg as AppLovinPostbackListener?)
        }
    }
}
