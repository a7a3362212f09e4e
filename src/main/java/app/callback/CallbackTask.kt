/*
 * Packs a deferred piece of work into one Runnable: four untyped slots (target, arg1, arg2, arg3)
 * and an integer kind that picks, inside run(), which casts to apply and which call to make. Five
 * kinds carry their own logic. They release an AudioTrack and shrink a shared pool, open a link
 * and report the outcome to a ResultExecutor, pass a work id to callbacks before scheduling,
 * dispatch a pending promotion action, and show an ad under an adapter lock. Every other kind only
 * casts the slots and forwards them to one static method. The caller must fill the slots with the
 * types the chosen kind expects, because a mismatch only shows up as a ClassCastException or
 * NullPointerException when run() executes.
 */
package app.callback

import ad.selection.LeaderboardRequest
import ad.selection.AdSession2
import ads.adapter.AdAdapter
import ads.adapter2.BaseAdAdapter
import ads.config.LoaderConfig
import ads.core.AdController2
import ads.dispatch.AdCallbackDispatcher
import ads.events.LogEvent
import ads.hub.PromotionActionSwitchMappings
import ads.inventory.CreativeType
import ads.inventory.RendererPlacement
import ads.loader.FullscreenAdLoader
import ads.manager.AdManagerRef
import ads.provider.AdProvider
import ads.render.RenderMode
import ads.services.AppServices
import app.actions.CallbackAction
import app.lanvitec.InstallLauncher
import app.dispatch.DispatchResults
import app.dispatch.DispatchTask
import app.dispatch.FallbackDispatcher
import app.dispatch.IntentFactory
import app.dispatch.JsonUtilsKt
import app.dispatch.LinkChecker
import app.dispatch.ResultExecutor
import app.dispatch.UriHelper
import app.promo.CreativeSwitchMappings
import app.promo.PromotionState
import app.runtime.LazyRef
import app.tasks.PostedTask
import app.util.TaggedDelegate
import app.work.WorkCallback
import app.work.WorkScheduler
import app.workconfig.WorkConfig
import app.workspec.WorkInput
import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.work.impl.WorkDatabase
import com.amazon.aps.shared.util.APSNetworkManager
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.f2_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.m0_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.p2_2
import com.applovin.impl.s1_2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.v2_2
import com.applovin.sdk.AppLovinAd
import com.google.android.ump.FormError
import com.inmobi.media.Ha
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.Ca_2
import com.ironsource.L2_2
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ixtenix.felis.lanvitec.hub.data.EmbeddedPromotionActionType
import com.smaato.sdk.core.linkhandler.LinkHandler
import com.smaato.sdk.core.mvvm.model.soma.SomaAdRequest
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository
import com.smaato.sdk.core.util.fi.Consumer
import com.vungle.ads.internal.w2
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.Lock
import org.json.JSONObject

/**
 * The meaning of each slot depends entirely on kind, and the constructor checks nothing. A wrong
 * pairing therefore fails only in run(), on whatever thread runs this task.
 */
class CallbackTask(
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int
) : Runnable {
    /**
     * Nothing is returned, so results travel only through the callbacks and objects held in the
     * slots. Each branch either returns early or falls out of the when.
     */
    override fun run() {
        when (kind) {
            // Slots: target is the track, arg1 an optional delegate, arg2 the handler to post on,
            // and arg3 a listener that travels with the delegate.
            0 -> {
                // AudioTrack release
                val track = target as AudioTrack?
                val finalLimiter = arg1 as TaggedDelegate?
                val myHandler = arg2 as Handler?
                val listener = arg3 as AdViewHost?
                try {
                    // flush() comes before release(). If the track is null, !! throws, but the
                    // finally block still runs, so the post and the pool bookkeeping are not
                    // skipped.
                    track!!.flush()
                    track.release()
                } finally {
                    // The post is attempted only when a delegate was given and the handler's
                    // looper thread is still alive, so nothing is queued to a looper whose thread
                    // has ended. When a delegate is given, the handler must be non-null, or !!
                    // throws inside finally.
                    if (finalLimiter != null && myHandler!!.looper.thread.isAlive) {
                        // Wraps the delegate and listener in a PostedTask of kind 3 and queues it
                        // on the handler's thread.
                        myHandler.post(PostedTask(3, finalLimiter, listener))
                    }
                    // The pool lock guards refCount and executor together, so the decrement and
                    // the shutdown decision happen as one step relative to other releases.
                    // Example: with refCount 2, the first release leaves 1 and keeps the executor,
                    // and the second reaches 0, shuts the executor down and clears the field.
                    synchronized(AudioTrackPool.lock) {
                        AudioTrackPool.refCount--
                        if (AudioTrackPool.refCount == 0) {
                            // shutdown() lets tasks already submitted finish but accepts no new
                            // ones.
                            AudioTrackPool.executor!!.shutdown()
                            AudioTrackPool.executor = null
                        }
                    }
                }
            }

            // Slots: arg1 is the context, arg2 the link Uri and arg3 the result executor; target
            // is unused. An empty Uri string skips everything below and is reported as FAILURE at
            // the end of this branch.
            1 -> {
                // Open the link and report the outcome to the executor
                val activity = arg1 as Context?
                var str = (arg2 as Uri).toString()
                // Cast as nullable, but every report below uses !!, so it must be supplied.
                val handler = arg3 as ResultExecutor?
                if (str.isNotEmpty()) {
                    val applicationContext: Context = activity!!.applicationContext
                    // str1 is the decoded link. It is what the flags are read from and what the
                    // non-lraw paths open, while the lraw path opens the raw string str. A null or
                    // empty decode is reported as FAILURE at once.
                    val str1: String? = JsonUtilsKt.decodeUrl(str)
                    if (str1 == null || str1.isEmpty()) {
                        handler!!.execute(DispatchResults.FAILURE)
                        return
                    }
                    var parse: Uri? = null
                    try {
                        // Parse failures are swallowed and treated like a missing Uri, which
                        // yields an empty flag set.
                        parse = UriHelper.parseUri(str1)
                    } catch (th: Throwable) {
                    }
                    var of: Set<String>
                    if (parse == null) {
                        of = emptySet()
                    } else {
                        // bmcp holds underscore-separated flags. Blank pieces are dropped and
                        // duplicates collapse in the Set. Example: "lraw__rcp" splits to ["lraw",
                        // "", "rcp"] and becomes {lraw, rcp}, while a missing parameter splits to
                        // [""] and gives an empty set.
                        val queryParameter: String? = parse.getQueryParameter("bmcp")
                        val listB = ArrayList<String>()
                        for (obj in (queryParameter ?: "").split("_")) {
                            if (!obj.isBlank()) {
                                listB.add(obj)
                            }
                        }
                        of = listB.toSet()
                    }
                    // With lraw, the raw, undecoded link is opened directly, bypassing background
                    // resolution and the fallback dispatcher. rcp additionally rebuilds the raw
                    // link's query before opening.
                    if (of.contains("lraw")) {
                        if (of.contains("rcp")) {
                            var parse2: Uri? = null
                            try {
                                parse2 = UriHelper.parseUri(str)
                            } catch (th2: Throwable) {
                            }
                            if (parse2 != null) {
                                // The query is cleared and then rebuilt from parse2 by
                                // copyQueryParameters, with bmcp named in the list.
                                val removedParams = arrayOf("bmcp").toList()
                                if (!removedParams.isEmpty()) {
                                    val clearQuery: Uri.Builder = parse2.buildUpon().clearQuery()
                                    UriHelper.copyQueryParameters(clearQuery, parse2, removedParams)
                                    parse2 = clearQuery.build()
                                }
                                // If the raw string cannot be parsed, str stays unchanged and the
                                // next parse decides whether the link fails.
                                str = parse2.toString()
                            }
                        }
                        val parse3: Uri? = try {
                            UriHelper.parseUri(str)
                        } catch (th3: Throwable) {
                            null
                        }
                        // A raw link that cannot be parsed is reported as FAILURE without trying
                        // to start anything.
                        if (parse3 == null) {
                            handler!!.execute(DispatchResults.FAILURE)
                            return
                        }
                        // SUCCESS is reported only after startActivity returns. If startActivity
                        // throws, for example when no activity handles the intent, FAILURE is
                        // reported instead. An exception from the SUCCESS report itself also leads
                        // to a FAILURE report.
                        val runCatching: Result<Unit> = runCatching {
                            // Uses the caller's context, while the other two paths use
                            // applicationContext.
                            activity.startActivity(
                                IntentFactory.toIntent(parse3)
                            )
                            handler!!.execute(DispatchResults.SUCCESS)
                        }
                        if (runCatching.exceptionOrNull() != null) {
                            handler!!.execute(DispatchResults.FAILURE)
                        }
                        return
                    }
                    // Links that need no background resolution are turned into an intent and
                    // handed, with the executor, to FallbackDispatcher on the current thread.
                    if (!LinkChecker.shouldResolveInBackground(str1)) {
                        FallbackDispatcher.dispatch(
                            IntentFactory.createIntent(
                                applicationContext,
                                str1
                            ), handler
                        )
                        return
                    }
                    // Otherwise a new single-thread executor runs a DispatchTask in mode 0 with
                    // the decoded link and the result executor. Calling shutdown() right after
                    // submission lets that one task finish and then frees the thread. On this path
                    // this method reports nothing itself.
                    val resolveExecutor = Executors.newSingleThreadExecutor()
                    resolveExecutor.execute(
                        DispatchTask(
                            applicationContext,
                            0,
                            str1,
                            handler
                        )
                    )
                    resolveExecutor.shutdown()
                    return
                }
                // Reached only when the Uri's string form is empty.
                handler!!.execute(DispatchResults.FAILURE)
            }

            // Slots: target is the callback list, arg1 the work input, arg2 the config and arg3
            // the database. Every callback receives the work id before scheduling starts, and the
            // same list is then passed to the scheduler.
            2 -> {
                // Hand the work id to each callback, then schedule
                for (w in target as List<WorkCallback>) {
                    w.handle((arg1 as WorkInput).workId)
                }
                WorkScheduler.schedule(arg2 as WorkConfig, arg3 as WorkDatabase, target as List<WorkCallback>)
            }

            // Slots: target holds the pending promotion, arg1 the fallback, arg2 the action-type
            // name and arg3 the activity used to open the store. Each branch that cannot go on
            // invokes the fallback instead.
            3 -> {
                // Promotion action dispatch
                val pendingAction = target as PromotionState
                val data = pendingAction.pendingData
                val onFallback = arg1 as LeaderboardRequest
                if (data != null) {
                    // pendingData is cleared before acting, so a later run on the same state finds
                    // null and falls back instead of repeating the action.
                    pendingAction.pendingData = null
                    val actionTypeName = arg2 as String
                    // The name must match an enum name exactly. An unknown name gives null, which
                    // maps to -1 and so to the fallback.
                    val actionType =
                        EmbeddedPromotionActionType.entries.firstOrNull { it.name == actionTypeName }
                    // Dispatch the promotion action to the appropriate handler branch
                    val actionTypeCode =
                        if (actionType == null) -1 else CreativeSwitchMappings.enumSwitchMapping0[actionType.ordinal]
                    // Codes come from the mapping table: -1 falls back, 1 loads a fullscreen
                    // creative, 2 opens the store, and any other value throws
                    // NoWhenBranchMatchedException.
                    if (actionTypeCode == -1) {
                        onFallback.invoke()
                    } else {
                        val actionData = data.b
                        if (actionTypeCode == 1) {
                            val innerActionType = actionData?.a
                            // For code 1, the inner action type chooses the markup source. When
                            // its mapping is 1, actionData.f is used and an empty value becomes
                            // null; otherwise data.a is used. Example: an inner type that maps to
                            // 1 with f empty gives null, and the fallback runs.
                            val isStoreAction =
                                if (innerActionType == null) false else PromotionActionSwitchMappings.enumSwitchMapping0[innerActionType.ordinal] == 1
                            val adm =
                                if (isStoreAction) actionData!!.f.ifEmpty { null } else data.a
                            if (adm == null) {
                                onFallback.invoke()
                            } else {
                                val adConfig =
                                    pendingAction.adController as AdController2
                                val creativeType = data.c
                                val sdk = adConfig.sdk
                                // A renderer is requested for the fullscreen placement. A missing
                                // SDK or renderer falls back.
                                val renderer = sdk?.createInventoryRenderer(RendererPlacement.FULLSCREEN)
                                if (renderer == null) {
                                    onFallback.invoke()
                                } else {
                                    // The fallback and renderer are wrapped in a CallbackAction of
                                    // kind 24, which AdManagerRef of kind 1 then passes to the
                                    // loader as its callback.
                                    val rendererAction = CallbackAction(24, onFallback, renderer)
                                    val provider = renderer as AdProvider
                                    val context = adConfig.activity
                                    // Only MRAID creatives load as MRAID. Every other creative
                                    // type, including null, loads as VAST.
                                    val renderMode = if (creativeType == CreativeType.MRAID) {
                                        RenderMode.MRAID
                                    } else {
                                        RenderMode.VAST
                                    }
                                    val retryCallback = AdManagerRef(rendererAction, 1)
                                    val factory = LoaderConfig(false)
                                    (provider.loader as FullscreenAdLoader).load(
                                        adm,
                                        emptyMap(),
                                        renderMode,
                                        context,
                                        retryCallback,
                                        factory
                                    )
                                }
                            }
                        } else if (actionTypeCode == 2) {
                            // For code 2, the store opens only for OPEN_STORE data with a
                            // non-empty b; anything else falls back. arg3 must be a
                            // FragmentActivity here, and the fallback travels inside a LogEvent of
                            // kind 6.
                            if (actionData == null) {
                                onFallback.invoke()
                            } else if (actionData.a == EmbeddedPromotionActionType.OPEN_STORE && actionData.b.isNotEmpty()) {
                                InstallLauncher.openAppInAppStore(
                                    arg3 as FragmentActivity,
                                    null,
                                    actionData.b,
                                    pendingAction.storeOptions,
                                    LogEvent(onFallback, 6)
                                )
                            } else {
                                onFallback.invoke()
                            }
                        } else {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                } else {
                    // With no pending data there is nothing to dispatch.
                    onFallback.invoke()
                }
            }

            // From here on, every kind except 24 only casts the slots to the callee's parameter
            // types and forwards them. A null slot stays null, but a slot of the wrong type throws
            // ClassCastException before the call.
            4 -> {
                DefaultAudioSink.c(
                    target as AudioTrack?,
                    arg1 as AudioSink.Listener?,
                    arg2 as Handler?,
                    arg3 as AudioSink.AudioTrackConfig?
                )
            }

            5 -> {
                APSNetworkManager.a(
                    target as APSNetworkManager?,
                    arg1 as String?,
                    arg2 as String?,
                    arg3 as String?
                )
            }

            6 -> {
                g1_2.c(
                    target as g1_2?,
                    arg1 as AppLovinNativeAdImpl?,
                    arg2 as Activity?,
                    arg3 as Uri?
                )
            }

            7 -> {
                g1_2.d(
                    target as g1_2?,
                    arg1 as com.applovin.impl.adview.a_2?,
                    arg2 as Activity?,
                    arg3 as Uri?
                )
            }

            8 -> {
                g2_2.a(
                    target as g2_2?,
                    arg1 as String?,
                    arg2 as f2_2?,
                    arg3 as JSONObject?
                )
            }

            9 -> {
                com.applovin.impl.j_2.a(
                    target as com.applovin.impl.j_2?,
                    arg1 as com.applovin.impl.j_2.b_2?,
                    arg2 as String?,
                    arg3 as String?
                )
            }

            10 -> {
                MaxFullscreenAdImpl.r(
                    target as MaxFullscreenAdImpl?,
                    arg1 as Activity?,
                    arg2 as Context?,
                    arg3 as com.applovin.impl.i_2?
                )
            }

            11 -> {
                MaxFullscreenAdImpl.m(
                    target as MaxFullscreenAdImpl?,
                    arg1 as String?,
                    arg2 as String?,
                    arg3 as Activity?
                )
            }

            // The slots are passed out of order: arg2, arg3, then arg1.
            12 -> {
                p2_2.d(
                    target as p2_2?,
                    arg2 as Activity?,
                    arg3 as AppLovinFullscreenAdViewObserver?,
                    arg1 as ViewGroup?
                )
            }

            // The order here is arg2, arg3, target, arg1, so target is not the first argument.
            13 -> {
                com.applovin.impl.privacy.cmp.a_2.f(
                    arg2 as m0_2?,
                    arg3 as com.applovin.impl.privacy.cmp.a_2.a_3?,
                    target as com.applovin.impl.privacy.cmp.a_2?,
                    arg1 as FormError?
                )
            }

            14 -> {
                s1_2.e(
                    target as s1_2?,
                    arg1 as String?,
                    arg2 as String?,
                    arg3 as Throwable?
                )
            }

            // Both map slots are cast with star projections, so their key and value types are not
            // checked here.
            15 -> {
                EventServiceImpl.b(
                    target as EventServiceImpl?,
                    arg1 as String?,
                    arg2 as MutableMap<*, *>?,
                    arg3 as MutableMap<*, *>?
                )
            }

            16 -> {
                com.applovin.impl.sdk.d_2.b(
                    target as com.applovin.impl.sdk.d_2?,
                    arg1 as File?,
                    arg2 as com.applovin.impl.sdk.d_2.c_2?,
                    arg3 as com.applovin.impl.sdk.d_2.a_2?
                )
            }

            // target holds a String for this kind, not the receiver object.
            17 -> {
                ImageViewUtils.b(
                    target as String?,
                    arg1 as com.applovin.impl.sdk.l?,
                    arg2 as ImageView?,
                    arg3 as Uri?
                )
            }

            18 -> {
                v2_2.y(
                    target as AppLovinAdViewEventListener?,
                    arg1 as AppLovinAd?,
                    arg2 as AppLovinAdView?,
                    arg3 as AppLovinAdViewDisplayErrorCode?
                )
            }

            // arg3 must be a boxed Long or null.
            19 -> {
                Ca_2.b(
                    target as Ca_2?,
                    arg1 as L2_2?,
                    arg2 as f3_2?,
                    arg3 as Long?
                )
            }

            20 -> {
                com.mbridge.msdk.config.manager.a_2.a(
                    target as com.mbridge.msdk.config.manager.a_2?,
                    arg1 as String?,
                    arg2 as Context?,
                    arg3 as String?
                )
            }

            21 -> {
                LinkHandler.d(
                    target as LinkHandler?,
                    arg1 as String?,
                    arg2 as Runnable?,
                    arg3 as Runnable?
                )
            }

            22 -> {
                SmaatoSdkRepository.i(
                    target as SmaatoSdkRepository?,
                    arg1 as Consumer<*>?,
                    arg2 as SomaAdRequest?,
                    arg3 as Consumer<*>?
                )
            }

            // target is an Activity for this kind and is passed as the first argument.
            23 -> {
                YNManager.e(
                    target as Activity?,
                    arg1 as YNManager.YNRequest?,
                    arg2 as YNEnumPlacementType?,
                    arg3 as String?
                )
            }

            // Slots: target is the adapter, arg1 a semaphore, arg2 the activity and arg3 an
            // optional session. Unlike the other casts, the adapter, semaphore and activity casts
            // are non-null, so null there throws.
            24 -> {
                // Release the waiting thread, then show the ad while holding the adapter lock
                val callback = arg1 as Semaphore
                val adapter = target as AdAdapter
                // The permit is released before the show begins, so a thread blocked on the
                // semaphore resumes without waiting for the show.
                callback.release()
                val vunglePlaying = adapter.adapter as BaseAdAdapter
                val attrs = arg3 as AdSession2?
                val context = arg2 as Activity
                (vunglePlaying.taskExecutor as AppServices).prepare()
                val adLock: Lock =
                    (vunglePlaying.lock.value as Lock)
                // The listener, current ad and show call are set and used together under the
                // adapter's lock. The finally block releases the lock even if show throws.
                adLock.lock()
                try {
                    (vunglePlaying.adAdapterCallbackDispatcher as AdCallbackDispatcher).listener = adapter
                    // A null session is stored as is.
                    vunglePlaying.currentAd = attrs
                    vunglePlaying.show(context)
                } finally {
                    adLock.unlock()
                }
            }

            25 -> {
                Ha.a(
                    target as Ha?,
                    arg1 as String?,
                    arg2 as String?,
                    arg3 as String?
                )
            }

            // target is a Context for this kind and goes in as the first argument.
            26 -> {
                InMobiSdk.a(
                    target as Context?,
                    arg1 as SdkInitializationListener?,
                    arg2 as String?,
                    arg3 as JSONObject?
                )
            }

            27 -> {
                IronSourceNativeAdAdapter.a(
                    target as IronSourceNativeAdAdapter?,
                    arg1 as JSONObject?,
                    arg2 as NativeAdSmashListener?,
                    arg3 as String?
                )
            }

            28 -> {
                LevelPlayNativeAd.b(
                    target as LevelPlayNativeAd?,
                    arg1 as AdapterNativeAdData?,
                    arg2 as AdapterNativeAdViewBinder?,
                    arg3 as AdInfo?
                )
            }

            else -> {
                // Any kind not matched above, including negative values and values above 28, lands
                // here.
                w2.a(
                    target as w2?,
                    arg1 as Context?,
                    arg2 as String?,
                    arg3 as LazyRef?
                )
            }
        }
    }
}
