/*
 * Routes callbacks from many unrelated interfaces into one untyped target object, which each
 * method casts to the type it needs, such as a window manager, a content provider client, a video
 * source, an ad adapter, a latch, a billing holder, a class loader or an observer manager. Which
 * methods can work depends on what target holds: a cast that does not match throws
 * ClassCastException, while methods that ignore target always run. The kind constructor builds a
 * sparse array, a route set or an accessibility node provider bound to this adapter.
 * runWithSnapshot is the one method that can replace target itself, swapping a single-channel
 * observer manager for a multi-channel one.
 */
package app.adapter

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderBase
import adshow.AdShowManager
import ads2.AdUnitListener
import analytics.EventLogger
import analytics.LogEventTask
import analytics.NetworkCallback
import android.app.Activity
import android.app.BroadcastOptions
import android.content.ContentProviderClient
import android.content.Intent
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.util.SparseArray
import android.view.WindowManager
import app.billing.store.BillingConnector
import app.billing.store.BillingError
import app.billing.store.HandleConnectedTask
import app.billing.store.ReportErrorTask
import app.dispatch.BroadcastCompat
import boundary.BoundaryReflection
import callbacks.ResultCallback
import channels.SubscriptionChannel
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.games.internal.v2.appshortcuts.PlayGamesAppShortcutsActivity
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzpg
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.ixtenix.inventory.api.core.AdUnits
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import components.ComponentHolder
import connection.ConnectionRoute
import display.CallbackHolder
import display.DisplayProvider
import events.InvokeEvent
import events.InvokeListener
import executors.ResponseExecutor
import holders.ObjectHolder
import idle.IdleCallback
import io.bidmachine.protobuf.rendering.RenderingTaskPermission
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.nio.charset.Charset
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import loading.ErrorThrower
import logging.Logger
import media.VideoListener
import media.VideoLoader
import mediaview.MediaType
import mediaview.NativeMediaView
import nativead.NativeMediaDataImpl
import observation.Checks
import observation.MultiChannelManager
import observation.ObserverManager
import observation.SingleChannelManager
import observation.Subscription
import org.chromium.support_lib_boundary.WebViewStartUpCallbackBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpResultBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import player.VideoSource
import app.predicate.PairPredicateHandler
import app.predicate.PredicateHandler
import rendering.SuccessCallback
import requests.QueuedRequest
import responses.RequestResult
import runnables.CallbackRunnable
import state.Snapshots
import state.StateSnapshot
import tasks.EventTaskConverter
import vast.VastRequest
import webkit.StartUpLocation
import webkit.WebViewFeatures
import webview.StartUpListener

class CallbackAdapter :
    QueryWrapper, DisplayProvider, BillingClientStateListener, SuccessCallback, IdleCallback,
    WebViewStartUpCallbackBoundaryInterface, BannerAdListener, OnCompleteListener<Any?>, InvokeListener,
    VideoListener, EventLogger, NetworkCallback, AdUnitListener, ErrorThrower {

    /**
     * Object that almost every method casts and reads. JvmField exposes it to Java as a plain
     * field, and after construction only runWithSnapshot reassigns it here.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    // Selects the backing object by kind.
    constructor(kind: Int) {
        // Kind 15 gives a SparseArray and kind 29 an insertion-ordered route set for removeRoute.
        // Any other kind gives a node provider picked by API level, NodeProviderApi26 from Oreo
        // up, which is passed this adapter, so the adapter and the provider refer to each other.
        target = when (kind) {
            15 -> SparseArray<Any>()
            29 -> LinkedHashSet<ConnectionRoute>()
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                NodeProviderApi26(this) else
                NodeProviderBase(this)
        }
    }

    /**
     * Leaves target null. Afterwards only methods that ignore target, or that accept null such as
     * close and queryProvider, work without throwing.
     */
    constructor()

    override fun attachDisplay(p_: CallbackHolder) {
        // Requires a WindowManager target and hands its default display straight to the holder.
        p_.onDisplay((target as WindowManager).defaultDisplay)
    }

    override fun close() {
        (target as ContentProviderClient?)?.release()
    }

    override fun logDeferredEvent(b: Bundle?, s0: String?, s1: String?) {
        // With no app id the event is dropped, and a log line is written only if the scion's
        // logger object exists. Otherwise the event is wrapped in a LogEventTask that holds this
        // adapter and is passed to the service's g().c0 call.
        val empty = TextUtils.isEmpty(s0)
        val service = target as zzpg
        if (empty) {
            val scion = service.l
            if (scion != null) {
                val logger = scion.f
                zzic.j(logger)
                logger.g.b("AppId not known when logging event", s1)
            }
            return
        }
        service.g().c0(LogEventTask(this, s0, s1, b))
    }

    override fun maybeThrowError() {
        // The loader's own error is raised first. Only if that call returns normally is the
        // source's pending error thrown, so a loader failure wins when both exist.
        val source = target as VideoSource
        source.loader.maybeThrowError()
        val error = source.pendingError
        if (error != null) {
            throw error
        }
    }

    override fun onAdClicked(baseAd: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        // The value from j is null-checked and then fetched again for each forward. A click is
        // reported as both onAdClicked and onAdOpened, in that order.
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdClicked(adapter)
            VungleInterstitialAdapter.j(adapter).onAdOpened(adapter)
        }
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, vungleError: VungleError) {
        // The Vungle error is converted to an AdError before the null check, so the conversion
        // happens even when nothing will receive it.
        val error: AdError = VungleMediationAdapter.getAdError(vungleError)
        error.toString()
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdFailedToLoad(adapter, error)
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, vungleError: VungleError) {
        VungleMediationAdapter.getAdError(vungleError).toString()
    }

    override fun onAdImpression(baseAd: BaseAd) {}

    override fun onAdLeftApplication(baseAd: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdLeftApplication(adapter)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdLoaded(adapter)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {}

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun removeRoute(route: ConnectionRoute) {
        (target as LinkedHashSet<ConnectionRoute>).remove(route)
    }

    override fun notifyInvoke(handler: InvokeEvent) {
        (target as ResultCallback).invoke(null)
    }

    fun onNoopEvent(
        id: Int,
        fragment: NodeInfo?,
        event: String?,
        payload: Bundle?
    ) {
    }

    override fun onVideoLoaded(
        p_: VideoLoader?,
        videoFileUri: Uri,
        vastRequest: VastRequest
    ) {
        Logger.d("MediaView video is loaded")
        // Both the file URI and the VAST request are stored on the media data before showVideo
        // runs. Null media data is skipped, but the video is still shown; non-null data must be a
        // NativeMediaDataImpl or the cast throws.
        val view = target as NativeMediaView
        val nativeMediaData = view.nativeMediaData
        if (nativeMediaData != null) {
            (nativeMediaData as NativeMediaDataImpl).videoUri = videoFileUri
        }
        val nativeMediaData1 = view.nativeMediaData
        if (nativeMediaData1 != null) {
            (nativeMediaData1 as NativeMediaDataImpl).vastRequest = vastRequest
        }
        view.showVideo()
    }

    override fun onVideoNotLoaded(p_: VideoLoader?) {
        Logger.d("MediaView video is not loaded")
        // Falls back to the image media type, then clears loadingVideo.
        val type = MediaType.Image
        val view = target as NativeMediaView
        view.showMediaType(type)
        view.loadingVideo = false
    }

    override fun queryProvider(
        uri: Uri,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        // The selection string has one placeholder, which the selectionArgs fill. A null client
        // and a RemoteException both return null, so callers cannot tell those cases apart.
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    fun getDefaultFragment(activityId: Int): NodeInfo? {
        return null
    }

    fun getEmptyFragment(activityId: Int): NodeInfo? {
        return null
    }

    override fun onSuccess(handler: InvocationHandler) {
        // Turns the reflection handler into the start-up result interface. requireNonNull throws
        // NullPointerException if the cast helper returns null.
        val bi: WebViewStartUpResultBoundaryInterface = Objects.requireNonNull(
            BoundaryReflection.castToSupportClass(WebViewStartUpResultBoundaryInterface::class.java, handler)
                    as WebViewStartUpResultBoundaryInterface?
        )
        // Adds one new StartUpLocation per reported blocking entry, so only the list length
        // follows the reported list.
        val blockingLocations = ArrayList<StartUpLocation>()
        for (location in bi.blockingStartUpLocations) {
            blockingLocations.add(StartUpLocation())
        }
        val asyncLocations: ArrayList<StartUpLocation>?
        if (WebViewFeatures.ASYNC_START_UP_LOCATIONS.isSupported()) {
            asyncLocations = ArrayList()
            for (location in bi.asyncStartUpLocations) {
                asyncLocations.add(StartUpLocation())
            }
        } else {
            asyncLocations = null
        }
        val startUpResult = android.support.v4.media.session.q_2(blockingLocations, asyncLocations, bi)
        val holder = target as CallbackHolder
        // The listener runs later on the main thread through a posted CallbackRunnable, not on the
        // thread that delivered the result.
        Handler(Looper.getMainLooper()).post(CallbackRunnable(5, holder.callback as StartUpListener, startUpResult))
    }

    fun signalReady() {
        (target as CountDownLatch).countDown()
    }

    override fun onIdle() {}

    override fun onBillingServiceDisconnected() {
        // The connector sits inside an ObjectHolder. The error is reported in a coroutine launched
        // on the connector's scope, so this callback returns without waiting for it.
        val error = BillingError("Service got disconnected")
        val connector = (target as ObjectHolder).value as BillingConnector
        connector.scope.launch(block = ReportErrorTask(error, connector))
    }

    fun signalDone() {
        (target as CountDownLatch).countDown()
    }

    override fun onBillingSetupFinished(p0: BillingResult) {
        val responseCode = p0.responseCode
        val connector = (target as ObjectHolder).value as BillingConnector
        // Code 0 is the billing library's OK code. Any other code becomes an error message; for
        // example, code 3 with debug message x gives "Response code: '3', debug message: 'x'".
        if (responseCode == 0) {
            connector.scope.launch(block = HandleConnectedTask(connector))
        } else {
            val errorMsg = "Response code: '${p0.responseCode}', debug message: '${p0.debugMessage}'"
            val error = BillingError(errorMsg)
            connector.scope.launch(block = ReportErrorTask(error, connector))
        }
    }

    /**
     * Each ad event here is forwarded to the AdShowManager target, keyed by adProviderId. The
     * units argument is used only by onAdReward.
     */
    override fun onAdShowing(units: AdUnits?, adProviderId: String) {
        (target as AdShowManager).markAdAsShowing()
    }

    override fun onAdClicked2(units: AdUnits?) {
    }

    override fun onAdClosed(
        units: AdUnits?,
        adProviderId: String,
        isComplete: Boolean
    ) {
        (target as AdShowManager).adDismissed(adProviderId, isComplete)
    }

    /**
     * Returns null instead of throwing when the target class loader cannot find
     * java.util.function.Predicate, which is absent before API 24.
     */
    fun loadPredicateClass(): Class<*>? = try {
        (target as ClassLoader).loadClass("java.util.function.Predicate")
    } catch (e: ClassNotFoundException) {
        null
    }

    @Throws(ClassNotFoundException::class)
    fun createFilterProxy(
        firstClass: KClass<*>,
        secondClass: KClass<*>,
        filter: (Any?, Any?) -> Boolean
    ): Any {
        // Builds a dynamic Predicate whose calls go to PairPredicateHandler along with both
        // classes and the filter. The interface is loaded through the target loader, and unlike
        // loadPredicateClass this throws ClassNotFoundException when Predicate is missing.
        val handler = PairPredicateHandler(
            firstClass,
            secondClass,
            filter
        )
        val classLoader = target as ClassLoader
        val predicateClass = classLoader.loadClass("java.util.function.Predicate")
        return Proxy.newProxyInstance(
            classLoader,
            arrayOf<Class<*>>(predicateClass),
            handler
        )
    }

    @Throws(ClassNotFoundException::class)
    fun createRouteFilterProxy(
        filterClass: KClass<*>,
        routeFilter: (Any?) -> Boolean
    ): Any {
        // Same proxy construction as createFilterProxy, but with a single class and a one-argument
        // filter handled by PredicateHandler.
        val handler = PredicateHandler(
            filterClass,
            routeFilter
        )
        val classLoader = target as ClassLoader
        val predicateClass = classLoader.loadClass("java.util.function.Predicate")
        return Proxy.newProxyInstance(
            classLoader,
            arrayOf<Class<*>>(predicateClass),
            handler
        )
    }

    override fun onNetworkResponse(status: Int, error: IOException?, body: ByteArray?) {
        val scion = target as zzic
        val logger = scion.f
        // Only 200, 204 or 304 with no exception counts as success. For example, status 500 or any
        // IOException logs the failure and returns before the retrieved flag is set.
        if ((status != 200 && status != 204 && status != 304) || error != null) {
            zzic.j(logger)
            logger.j.c(status, error, "Network Request for Deferred Deep Link failed. response, exception")
            return
        }
        val config = scion.e
        zzic.f(config)
        // The retrieved flag is set as soon as the request succeeds and before the body is
        // checked, so an empty or unparsable body still counts as retrieved.
        config.deepLinkRetrieved.set(true)
        if (body == null || body.isEmpty()) {
            zzic.j(logger)
            logger.n.a("Deferred Deep Link response empty.")
            return
        }
        val json = try {
            // The body is decoded with the platform's default charset.
            JSONObject(String(body, Charset.defaultCharset()))
        } catch (e: JSONException) {
            zzic.j(logger)
            logger.g.b("Failed to parse the Deferred Deep Link response. exception", e)
            return
        }
        // Missing keys fall back to empty strings, and a missing timestamp falls back to 0.0.
        val deepLink = json.optString("deeplink", "")
        if (TextUtils.isEmpty(deepLink)) {
            zzic.j(logger)
            logger.n.a("Deferred Deep Link is empty.")
            return
        }
        val gclid = json.optString("gclid", "")
        val gbraid = json.optString("gbraid", "")
        val gadSource = json.optString("gad_source", "")
        val timestamp = json.optDouble("timestamp", 0.0)
        val params = Bundle()
        val component: ComponentHolder = scion.i
        zzic.f(component)
        val app = component.owner as zzic
        if (!TextUtils.isEmpty(deepLink)) {
            val context = app.a
            // The link is accepted only if at least one activity resolves a VIEW intent for it.
            // With no handler, execution falls through to the validation-failed log at the end.
            val activities: List<ResolveInfo>? = context.packageManager
                .queryIntentActivities(Intent("android.intent.action.VIEW", Uri.parse(deepLink)), 0)
            if (activities != null && !activities.isEmpty()) {
                if (!TextUtils.isEmpty(gbraid)) {
                    params.putString("gbraid", gbraid)
                }
                if (!TextUtils.isEmpty(gadSource)) {
                    params.putString("gad_source", gadSource)
                }
                // gclid is always stored, even when empty, while gbraid and gad_source are added
                // only when they are non-empty.
                params.putString("gclid", gclid)
                params.putString("_cis", "ddp")
                // The parameters go to scion.m.a0 with the strings auto and _cmp before the link
                // is saved, so this call happens even if saving later fails.
                scion.m.a0(params, "auto", "_cmp")
                if (TextUtils.isEmpty(deepLink)) {
                    return
                }
                try {
                    val editor = context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit()
                    editor.putString("deeplink", deepLink)
                    // The double timestamp is stored as its raw bits in a long, so a reader must
                    // convert it back with Double.fromBits; for example, 0.0 is stored as 0.
                    editor.putLong("timestamp", timestamp.toRawBits())
                    // commit writes synchronously. If it returns false, no broadcast is sent.
                    if (!editor.commit()) {
                        return
                    }
                } catch (e: RuntimeException) {
                    val appLogger = app.f
                    zzic.j(appLogger)
                    appLogger.g.b("Failed to persist Deferred Deep Link. exception", e)
                    return
                }
                val intent = Intent("android.google.analytics.action.DEEPLINK_ACTION")
                val broadcastContext = app.a
                // Below Android 14 a plain broadcast is sent. From 14 up, the broadcast carries
                // options built through BroadcastCompat.configure.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    broadcastContext.sendBroadcast(intent)
                    return
                }
                BroadcastCompat.sendBroadcast(
                    broadcastContext,
                    intent,
                    BroadcastCompat.configure(BroadcastOptions.makeBasic()).toBundle()
                )
                return
            }
        }
        zzic.j(logger)
        logger.j.d(gclid, "Deferred Deep Link validation failed. gclid, gbraid, deep link", gbraid, deepLink)
    }

    override fun onAdError(
        units: AdUnits?,
        adProviderId: String,
        error: String?
    ) {
        (target as AdShowManager).adShowFailed(adProviderId)
    }

    /**
     * Always returns false, whatever codes or data arrive.
     */
    fun handleResult(
        requestCode: Int,
        resultCode: Int,
        data: Bundle?
    ) = false

    fun deliverResponse(request: QueuedRequest, response: RequestResult, action: CompletionAction) {
        // The delivered flag is set under the request's lock before the marker is added and before
        // dispatch. So a reader holding the lock sees the response as delivered while it is still
        // queued on the ResponseExecutor target.
        synchronized(request.mLock) {
            request.mResponseDelivered = true
        }
        request.addMarker("post-response")
        (target as ResponseExecutor).execute(TaskRunnable(request, response, action, false, 2))
    }

    override fun onAdReward(
        units: AdUnits?,
        adProviderId: String,
        parameters: MutableMap<String, String>
    ) {
        (target as AdShowManager).adShown(units, adProviderId, parameters)
    }

    fun runWithSnapshot(
        channel: SubscriptionChannel,
        reason: () -> Any?
    ): Any? {
        // A null target is treated as a disposed manager, and the call fails with an illegal-state
        // error.
        if (target as ObserverManager? == null) {
            Checks.throwIllegalState("Called runAndWatch on a manager that has been disposed of")
        }
        val manager = target as ObserverManager?
        if (manager is SingleChannelManager) {
            val currentChannel = manager.currentChannel
            if (currentChannel != null && currentChannel != channel) {
                val promoted = MultiChannelManager()
                val linked = manager.currentChannel
                if (linked == null) {
                    Checks.throwIllegalState("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second")
                }
                val values = manager.values
                val subscriptions = promoted.subscriptions
                // A null values set means the manager holds one subscribed value in singleValue.
                // Otherwise the set's slots are walked below.
                if (values == null) {
                    val single = manager.singleValue
                    subscriptions.add(Subscription(linked, single!!))
                } else {
                    // Walks the occupied slots of the set's packed metadata words.
                    val elements = values.elements
                    val metadata = values.metadata
                    // lastIndex is the final metadata word read, so the last array entry is never
                    // scanned. An array shorter than two words copies nothing.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // A word whose test equals the full mask is skipped without reading
                            // its bytes.
                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                // count is 8 for each word before lastIndex and 7 for the word at
                                // lastIndex. For example, with i = 3 and lastIndex = 3, (0).inv()
                                // is -1 and ushr 31 gives 1, so count is 7, and a count below 8
                                // then ends the loop.
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    // A low byte below 128 marks an occupied slot, whose element
                                    // is at index 8 * i + j; for example, word 2, slot 5 reads
                                    // elements[21]. Shifting by 8 brings the next slot's byte into
                                    // place.
                                    if ((slot and 0xffL) < 128L) {
                                        subscriptions.add(Subscription(linked, elements[(i shl 3) + j]))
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
                // update runs on the new manager before the old one is cleared. target then
                // switches, so this call and all later ones use the multi-channel manager.
                promoted.update()
                manager.clear()
                target = promoted
            }
        }
        val active = (target as ObserverManager?)!!
        val readObserver = active.readObserverFor(channel)
        // A nested snapshot carrying the channel's read observer records the state reads made
        // inside reason. prepare runs before that snapshot becomes current.
        val snapshot = Snapshots.current().takeNestedSnapshot(readObserver)
        active.prepare(channel)
        val result = try {
            // The previous snapshot is restored and the nested one disposed even if reason throws.
            // update runs only when reason returns normally.
            val previous = snapshot.makeCurrent()
            try {
                reason()
            } finally {
                StateSnapshot.restoreCurrent(previous)
            }
        } finally {
            snapshot.dispose()
        }
        active.update()
        return result
    }

    override fun onAdFailedToShow(units: AdUnits?, adProviderId: String) {}

    override fun onComplete(p0: Task<Any?>) {
        // A failed task finishes the activity. A successful one has its result cast to Intent and
        // started for a result with a fixed request code.
        val successful = p0.isSuccessful
        val activity: Activity = target as PlayGamesAppShortcutsActivity
        if (!successful) {
            p0.exception
            activity.finish()
            return
        }
        activity.startActivityForResult(p0.result as Intent?, 1005000000)
    }

    override fun onSuccess(o: Any?) {
        // A null permission, response or event list passes null to the callback, not an empty
        // list. Otherwise the tasks are converted by EventTaskConverter first.
        val permission = o as RenderingTaskPermission?
        val eventTasks = permission?.response?.eventTasksList
        val list = if (eventTasks != null) EventTaskConverter.convert(eventTasks) else null
        (target as ResultCallback).invoke(list)
    }
}
