/*
 * Runs one of many unrelated deferred actions: the tag given at construction picks a branch of
 * run, and that branch casts target to the type it expects, so a target of the wrong type fails
 * with ClassCastException only when run. The branches reset a bandwidth estimator on network
 * changes, tear down surfaces and receivers, notify or release listeners, report an ad completion
 * once, refresh views and load native libraries, among others. Some branches hand work on by
 * building further tagged runnables such as DeferredTask or ReceiverTask. Any tag outside 0 to 28
 * falls to the last branch, which stops location updates.
 */
package app.task

import ads.adapter2.BaseAdAdapter
import adevents.AdEventSource
import analytics.AnalyticsEvent
import analytics.PlaybackAnalytics
import android.content.Context
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.ads.bridge.MultiAdapterBridge
import app.callback.RefreshTarget
import app.callback.RefreshWatchdog
import app.concurrent2.PendingDispatch
import app.concurrent2.SemanticsTracker
import app.receivers.ListenerEntry
import app.receivers.ReceiverTask
import app.receivers.ReleaseDispatcher
import app.tasks.TaskHolder
import app.util.DeferredUpdater
import app.util2.CommonUtils
import audio.AudioPlayer
import audio.NoisyAudioReceiver
import audio.NoisyListener
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.google.common.base.Ascii
import com.ixtenix.felis.core.info.AppGameEngine
import com.ixtenix.felis.publisher.core.BaseSplashActivity
import com.ixtenix.inventory.navidad.core.events.types.AdCompleted
import com.smaato.sdk.core.util.appbackground.AppBackgroundAwareScheduler
import com.vungle.ads.internal.omsdk.c_2
import com.vungle.ads.internal.ui.view.g_2
import com.vungle.ads.internal.ui.z_2
import display.AdDisplayState
import app.navidad.adapter.NavidadAdEvent
import fullscreen.FullscreenAdAdapter
import json.JsonProvider
import lifecycle.Disposer
import media.PurchaseStorage
import media.ServiceCallbacks
import net.pubnative.lite.sdk.location.HyBidLocationManager
import nq.o_2
import app.media.util.PostingHost
import requests.NetworkRequest
import requests.RequestError
import runnables.DeferredTask
import scheduling.TaskQueue
import surface.ReceiverRegistration
import surface.SurfaceRenderer
import tracking.PlayerAnalytics
import tracking.TrackingEvent
import views.CanvasView
import views.OverlayView
import views.ViewStateController
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeoutException

/**
 * Nothing is stored beyond target and tag, so the same instance repeats the same action each time
 * it is posted.
 */
class TaskRunner(
    val target: Any?,
    val tag: Int
) : Runnable {

    override fun run() {
        when (tag) {
            0 -> c_2.a(target as c_2)
            1 -> {
                val obj = target as PurchaseStorage
                // Nothing happens once meterRef yields null.
                obj.meterRef.get()?.let {
                    val updateType = obj.networkTypeSource.networkType()
                    val estimator = it.estimator
                    // Locking the estimator keeps the check and the whole reset consistent with
                    // other code that synchronizes on the same object.
                    synchronized(estimator) {
                        val currentType = estimator.networkType
                        // A reset needs a current type of 0 or resetOnNetworkTypeChange, plus
                        // either a changed type or no country yet; update types 0, 1 and 8 only
                        // store the new type. For example, current 0 and update 5 stores 5,
                        // resolves the country and resets the samples.
                        if (currentType == 0 || estimator.resetOnNetworkTypeChange) {
                            if (currentType != updateType || estimator.countryCode == null) {
                                estimator.networkType = updateType
                                if (updateType != 1 && updateType != 0 && updateType != 8) {
                                    if (estimator.countryCode == null) {
                                        val context = estimator.context
                                        var networkCountryIso: String? = null
                                        if (context != null) {
                                            // "phone" is the telephony service name; a missing
                                            // context or service, or an empty country, falls back
                                            // to the locale country below.
                                            val telephonyManager = context.getSystemService("phone") as TelephonyManager?
                                            if (telephonyManager != null) {
                                                networkCountryIso = telephonyManager.networkCountryIso
                                            }
                                        }
                                        // Fall back to the default locale when the network reports no country
                                        if (networkCountryIso != null && !TextUtils.isEmpty(networkCountryIso)) {
                                            // Ascii.toUpperCase changes only ASCII letters, so the
                                            // result does not depend on the device locale.
                                            estimator.countryCode = Ascii.toUpperCase(networkCountryIso)
                                        } else {
                                            estimator.countryCode = Ascii.toUpperCase(Locale.getDefault().country)
                                        }
                                    }
                                    // The open sample is reported with the new estimate before the
                                    // counters are zeroed, so it is not lost.
                                    estimator.bitrateEstimate = estimator.initialBitrateEstimate(updateType)
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    // Elapsed time counts only while at least one stream is open;
                                    // start 1000 and now 4500 with one stream gives 3500, with
                                    // none gives 0.
                                    val sampleElapsedMs = if (estimator.streamCount > 0) (elapsedRealtime - estimator.sampleStartTimeMs).toInt() else 0
                                    estimator.notifyBandwidthSample(sampleElapsedMs, estimator.sampleBytesTransferred, estimator.bitrateEstimate)
                                    estimator.sampleStartTimeMs = elapsedRealtime
                                    estimator.sampleBytesTransferred = 0
                                    estimator.totalBytesTransferred = 0L
                                    estimator.totalElapsedTimeMs = 0
                                    val samples = estimator.samples
                                    // Emptying the entries and resetting the order, index and
                                    // weight restarts the sample window from nothing.
                                    samples.entries.clear()
                                    samples.sortOrder = -1
                                    samples.nextIndex = 0
                                    samples.totalWeight = 0
                                    return
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                val obj = target as SurfaceRenderer
                // Players are detached only when a surface exists, and before it is released, so
                // none keeps rendering into a released surface; clearing both fields afterwards
                // makes a second run do nothing.
                val mediaDrm = obj.surface
                if (mediaDrm != null) {
                    for (listener in obj.surfaceListeners) {
                        listener.player.setVideoSurface(null)
                    }
                }
                obj.surfaceTexture?.release()
                mediaDrm?.release()
                obj.surfaceTexture = null
                obj.surface = null
            }
            3 -> {
                val obj = target as AdEventSource
                for (listener in obj.listeners) {
                    listener.onStateChanged(obj.currentState)
                }
            }
            4 -> AppBackgroundAwareScheduler.a(target as AppBackgroundAwareScheduler)
            5 -> com.vungle.ads.internal.session.b_2.b(target as com.vungle.ads.internal.session.b_2)
            6 -> {
                val holder = target as TaskHolder
                // The holder is wrapped in a DeferredTask with tag 8 and put on the holder's queue
                // rather than handled here.
                val runnable = DeferredTask(holder, 8)
                (holder.queue as TaskQueue).enqueue(runnable)
            }
            7 -> {
                val registration = target as ReceiverRegistration
                (registration.context as Context).unregisterReceiver(registration.receiver as NoisyAudioReceiver)
            }
            8 -> {
                val receiver = target as NoisyAudioReceiver
                // The player is paused only while the registration reports itself registered.
                if ((receiver.registration as ReceiverRegistration).registered) {
                    (receiver.listener as NoisyListener).player.setPlayWhenReady(false, 3)
                }
            }
            9 -> {
                val audioPlayer = target as AudioPlayer
                val generateAudioSessionId = CommonUtils.getAudioManager(audioPlayer.context).generateAudioSessionId()
                val sessionHolder = audioPlayer.sessionHolder
                // The new session id is stored before the ReceiverTask is posted, so the holder
                // already holds it when that task runs.
                sessionHolder.audioSessionId = generateAudioSessionId
                (sessionHolder.handler as ServiceCallbacks).post(ReceiverTask(6, sessionHolder, generateAudioSessionId))
            }
            10 -> z_2.a(true, target as z_2)
            11 -> {
                val analytics = target as PlaybackAnalytics
                // The event is sent before the listeners are released, so they still receive it.
                analytics.sendEvent(analytics.currentEventTime(), 1028, AnalyticsEvent(29))
                analytics.listeners.release()
            }
            12 -> g_2.a(target as g_2)
            13 -> {
                val watchdog = target as RefreshWatchdog
                // After at least 300000 ms the target is flagged for refresh and the counter
                // restarts; for example 300500 sets refreshPending and elapsedMs to 0, while
                // 299999 changes nothing.
                if (watchdog.elapsedMs >= 300000) {
                    (watchdog.host.target as RefreshTarget).refreshPending = true
                    watchdog.elapsedMs = 0L
                    return
                }
                return
            }
            14 -> {
                (target as NetworkRequest).complete(true, null, RequestError(TimeoutException("NetworkRequest timeout reached")))
            }
            15 -> (target as PendingDispatch).dispatch()
            16 -> {
                val tracker = target as SemanticsTracker
                // Layout runs before the semantics check so the check sees current layout; each
                // finally closes its trace section even on an exception, and checkPending is
                // cleared only when both steps return normally.
                Trace.beginSection("measureAndLayout")
                try {
                    tracker.view.measureAndLayout()
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    tracker.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                tracker.checkPending = false
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val cancellableContinuation = (target as MultiAdapterBridge).delegate as o_2<Unit>
                // Only a still-active continuation is resumed, so one already completed or
                // cancelled is left alone.
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resumeWith(Result.success(Unit))
                }
            }
            18 -> ApsInterstitialActivity.b(target as ApsInterstitialActivity)
            19 -> {
                val adapter: BaseAdAdapter = target as FullscreenAdAdapter
                val displayState = adapter.displayState as AdDisplayState
                // completionReported makes this report happen at most once per display state.
                if (!displayState.completionReported) {
                    displayState.completionReported = true
                    val selection = adapter.selection
                    val reporter = displayState.environment.reporter
                    val adUnit = selection.adUnit
                    val loadDurationMs = selection.loadDurationMs()
                    val fillDurationMs = selection.fillDurationMs
                    // The completion time is taken once, on the first report
                    if (selection.completedAtMs == 0L) {
                        selection.completedAtMs = System.currentTimeMillis()
                    }
                    // Display time runs from shownAtMs to the stored completion time, so shown at
                    // 1000 and completed at 6000 reports 5000.
                    val displayDurationMs = selection.completedAtMs - selection.shownAtMs()
                    val adProviderId = adapter.adProviderId
                    val adSelectorId = selection.adSelectorId
                    val adUnitId = adUnit.id
                    val serializer = JsonProvider.serializer()
                    // The payload carries the selector id and sequence as serialized JSON.
                    val json = serializer.toJson(AdCompleted.JsonData::class.java, AdCompleted.JsonData(adSelectorId, selection.sequence))
                    reporter.report(
                        NavidadAdEvent(
                            "ad-completed",
                            "navidad",
                            adUnitId,
                            adProviderId,
                            loadDurationMs,
                            fillDurationMs,
                            null,
                            json,
                            displayDurationMs,
                            true
                        )
                    )
                }
            }
            // Tags 20 to 24 each make a single call on target.
            20 -> (target as ViewStateController).setActive(false)
            21 -> (target as OverlayView).refresh()
            22 -> (target as CanvasView).invalidate()
            23 -> (target as PostingHost).process()
            24 -> (target as Disposer).dispose()
            25 -> {
                val analytics = target as PlayerAnalytics
                // The release event is sent first, while listeners are still registered.
                analytics.sendEvent(analytics.currentEventTime(), 1028, TrackingEvent(9))
                val registry = analytics.listeners
                @Suppress("UNCHECKED_CAST")
                val entries = registry.entries as CopyOnWriteArraySet<ListenerEntry>
                for (entry in entries) {
                    entry.released = true
                    // needsDispatch is cleared before dispatching, so each entry's pending flags
                    // go out once; every entry is marked released whether or not it had any.
                    if (entry.needsDispatch) {
                        entry.needsDispatch = false
                        val flags = entry.flagsBuilder.build()
                        (registry.dispatcher as ReleaseDispatcher).dispatch(entry.listener, flags)
                    }
                }
                // The set is emptied and the registry marked released only after all pending flags
                // have been dispatched.
                entries.clear()
                registry.released = true
            }
            26 -> (target as BaseSplashActivity).continueFromSplash()
            27 -> {
                // One engine value loads three native libraries in order and another loads one;
                // any Throwable, such as an UnsatisfiedLinkError, stops the remaining loads and is
                // discarded.
                val appGameEngine = target as AppGameEngine
                try {
                    System.currentTimeMillis()
                    val unityEngine = AppGameEngine.UNITY
                    if (appGameEngine == unityEngine) {
                        System.loadLibrary("main")
                        System.loadLibrary("unity")
                        System.loadLibrary("il2cpp")
                    } else if (appGameEngine == AppGameEngine.STARLITE) {
                        System.loadLibrary("app")
                    }
                    System.currentTimeMillis()
                } catch (e: Throwable) {
                    // A failed native library load is ignored
                }
            }
            28 -> (target as DeferredUpdater).update()
            else -> (target as HyBidLocationManager).stopLocationUpdates()
        }
    }
}
