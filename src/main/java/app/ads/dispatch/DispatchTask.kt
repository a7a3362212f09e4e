/*
 * Runs one deferred action that was packed as an integer kind plus a target and a payload, so any
 * executor, handler or background queue can carry it as a plain Runnable. run() casts the target
 * and payload to the types that the kind expects, then forwards to listeners, ad loaders, banner
 * confirmation gates, downloads or news grid updates. Kinds 25 and 24 work as a pair: the
 * cached-read path (25) falls back to posting a kind-24 task on the background executor, which
 * downloads the URL and reports through the callback. A kind paired with the wrong target or
 * payload type fails with a ClassCastException when it runs.
 */
package app.ads.dispatch

import adview.AdPresenter

import banner.ActivityAction
import banner.BannerView
import banner.SafeAdBadge

import callbacks.LoaderCallback

import close.CloseReason

import common.ClickInfo
import common.LoadTask

import consumers.ValueConsumer

import core.LoadError

import creative.BrokenCreativeEvent
import creative.PrivacySheetParams

import display.ScreenModes

import download.Downloader

import executors.AppExecutors

import gamads.GamAdUtils
import gamads.GamBannerAd
import gamads.GamInterstitialAd
import gamads.PaidEventHandler

import gamloaders.BannerLoadHandler
import gamloaders.InterstitialLoadHandler

import gate.ConfirmationGate

import handlers.ErrorCallback

import holders.ControllerHolder

import hooks.ActivityHook

import host.PlaybackHost

import imagecache.CacheCallback
import imagecache.CachedLoader

import layout.LayoutInfo

import loading.DownloadCallback

import media.MediaState

import news.GridUpdateListener
import news.NewsController
import news.NewsItem

import newsdata.NewsGridDataProxy

import observers.PageObserver
import observers.PlayerObserver

import playback.PlaybackDispatcher
import playback.PlaybackEvent
import playback.PlaybackHandler
import playback.PlaybackListener

import safety.SafeRunner

import screens.ScreenController

import session.AdSession

import state.StateEmitter
import state.StateHolder

import streams.Streams

import subtitles.BatchReceiver
import subtitles.SubtitlePresenter

import tasks.GateAction

import util.Background
import util.Tasks

import waterfall.AdTask
import waterfall.InternalAd
import waterfall.LoadListener
import waterfall.LoadResult
import waterfall.LoaderTask
import waterfall.WaterfallLoader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.text.TextUtils

import androidx.activity.ComponentActivity
import androidx.lifecycle.x_2
import androidx.media3.common.text.Cue

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.smaato.sdk.core.util.fi.Consumer
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.RewardedRequestError
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications

import io.bidmachine.AdsFormat
import io.bidmachine.TrackEventType
import io.bidmachine.protobuf.Waterfall

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

import org.json.JSONObject

import tv.superawesome.lib.samodelspace.saad.SAAd
import tv.superawesome.lib.samodelspace.saad.SACreative

/**
 * The three values are fixed at construction, and the creator must pair each kind with the target
 * and payload types its branch casts to; any kind not matched by an explicit branch falls to the
 * interstitial load-failure branch at the end.
 */
class DispatchTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    /**
     * The dispatcher's lock is held for the whole loop, so the listener list cannot change
     * mid-iteration; each listener gets the same state with false as the second argument, and a
     * listener that blocks keeps the lock held for every other user of it.
     */
    private fun notifyPlaybackListeners() {
        val dispatcher = target as PlaybackDispatcher
        val state = payload as MediaState
        synchronized(dispatcher.lock) {
            for (listener in dispatcher.listeners as ArrayList<PlaybackListener>) {
                listener.onStateChanged(state, false)
            }
        }
    }

    override fun run() {
        // The kind selects which deferred action runs with the captured target and payload.
        when (kind) {
            // WindowLayoutRepository posts this kind to an entry's own executor to replay the last
            // layout info to a newly added consumer.
            0 -> { target as ConsumerEntry; val info = payload as LayoutInfo; target.consumer.accept(info) }
            1 -> { target as ValueConsumer; target.accept(payload) }
            2 -> { target as AdSession; val closeReason = payload as CloseReason; target.handleClose(closeReason) }
            // With no listener set, the click, broken-creative and privacy-sheet events in kinds 3
            // to 5 are dropped without any error.
            3 -> { target as AdPresenter; target.listener?.onAdClicked(target, payload as ClickInfo) }
            4 -> {
                target as AdPresenter; val event = payload as BrokenCreativeEvent
                target.listener?.onBrokenCreativeEvent(target, event)
            }
            5 -> {
                target as AdPresenter; val event = payload as PrivacySheetParams
                target.listener?.onOpenPrivacySheet(target, event)
            }
            6 -> { target as PlayerObserver; val lifecycle = payload as x_2; lifecycle.a(target) }
            7 -> { target as PageObserver; val lifecycle = payload as x_2; lifecycle.a(target) }
            8 -> {
                target as NewsGridDataProxy; val json = payload as JSONObject
                // A missing or zero "gts" value clears the grid data and the update flag, and no
                // listener is notified in that case.
                val updateTime = json.optLong("gts", 0L)
                if (updateTime == 0L) {
                    target.gridData = null
                    Date(0L)
                    target.hasUpdate = false
                } else {
                    val update = try {
                        Date(updateTime)
                    } catch (e: Exception) {
                        target.gridData = null
                        Date(0L)
                        target.hasUpdate = false
                        return
                    }
                    // The stored time is read before it is overwritten, and it defaults to 0 when
                    // absent. For example, with a stored time of 1000 and a gts of 1500, the new
                    // time is saved and hasUpdate becomes true. Sending gts 1000 again gives
                    // false, yet listeners are still notified with the same grid.
                    val lastDate = Date((target.preferences as SharedPreferences).getLong("NewsGridDataProxy.Grid.LastTime", 0L))
                    lastDate.after(update)
                    val editor = (target.preferences as SharedPreferences).edit()
                    editor.putLong("NewsGridDataProxy.Grid.LastTime", update.time)
                    editor.apply()
                    target.gridData = json
                    target.hasUpdate = update.after(lastDate)
                    // Listeners are copied under their list's lock and called outside it, so a
                    // callback can add or remove listeners without deadlocking or disturbing this
                    // loop.
                    val list = ArrayList<GridUpdateListener>()
                    val listeners = target.listeners as ArrayList<GridUpdateListener>
                    synchronized(listeners) {
                        list.addAll(listeners)
                    }
                    for (cb in list) {
                        cb.onGridUpdated(target.gridData as JSONObject?, target.hasUpdate)
                    }
                }
            }
            9 -> { target as ControllerHolder; (target.controller as NewsController).select(payload as NewsItem, true, true) }
            10 -> {
                target as BannerView
                val action = ActivityAction(payload as Activity, 0)
                // When gating is on, any gate already shown is dismissed and replaced, and the
                // activity action runs only after confirmation; otherwise it runs at once on this
                // thread.
                if (target.gateEnabled) {
                    val context = target.context
                    target.gate?.dismiss()
                    val gate = ConfirmationGate()
                    target.gate = gate
                    gate.onConfirmed = action
                    gate.show(context)
                } else {
                    action.invoke()
                }
            }
            11 -> {
                target as BannerView
                val ad: SAAd? = target.ad
                val url = payload as String
                val creative: SACreative? = ad?.s
                // The URL opens directly only when gating is off and there is no ad, no creative,
                // or the creative's g flag is false. For example, with gateEnabled false but
                // creative.g true, the confirmation gate is still shown. The gate then holds a
                // GateAction of kind 16 carrying the URL.
                if ((ad == null || creative == null || !creative.g) && !target.gateEnabled) {
                    target.openClickUrl(url)
                    return
                }
                val context = target.context
                val action = GateAction(16, target, url)
                target.gate?.dismiss()
                val gate = ConfirmationGate()
                target.gate = gate
                gate.onConfirmed = action
                gate.show(context)
            }
            12 -> {
                target as SafeAdBadge
                // A null context does nothing. When gating is on, playback is paused before the
                // gate is shown. When gating is off, a VIEW intent opens the fixed address, and
                // any failure to start it is caught and dropped.
                val context = payload as Context?
                if (context != null) {
                    if (target.gateEnabled) {
                        val action = GateAction(17, target, context)
                        target.playback?.pause()
                        target.gate?.dismiss()
                        val gate = ConfirmationGate()
                        target.gate = gate
                        gate.onConfirmed = action
                        gate.show(context)
                    } else {
                        try {
                            context.startActivity(Intent("android.intent.action.VIEW",
                                Uri.parse("https://ads.superawesome.tv/v2/safead")))
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            }
            13 -> notifyPlaybackListeners()
            14 -> { target as EventListener; val error = payload as RewardedRequestError
                RewardedAdEventListenerNotifications.e(target,error) }
            15 -> {
                RewardedAdEventListenerNotifications.g(
                    target as RewardedAdEventListenerNotifications,
                    payload as Consumer<EventListener>
                )
            }
            16 -> {
                target as PlaybackHost; val event = payload as PlaybackEvent
                (target.handler as PlaybackHandler).handle(
                    event,
                    3
                )
            }
            17 -> { target as ScreenController; ScreenModes.applyMode(payload as Activity, 2) }
            18 -> {
                target as WaterfallLoader
                val waterfallId = target.waterfallId
                val cache = target.cache
                val adsFormat: AdsFormat = target.adsFormat
                val cachedAd: InternalAd? = cache.getBest(adsFormat)
                val adUnit = payload as Waterfall.Configuration.AdUnit
                val handler = target.handler
                // This skips loading when the cache already holds an ad priced at least as high
                // and enough ads are cached. For example, a cached price of 2.0, a unit price of
                // 1.5 and 3 cached against a minimum of 2 marks this unit and every pending unit
                // as skipped, then completes the loader. A unit price of 2.5, or only 1 cached,
                // goes on to load.
                if (cachedAd != null && adUnit.price <= cachedAd.adUnit.price && cache.count(adsFormat) >= target.minCachedCount) {
                    Tasks.post(handler, LoaderTask(target, 2))
                    target.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null)
                    for (unit in target.pendingUnits as ConcurrentLinkedQueue<Waterfall.Configuration.AdUnit>) {
                        target.reportResult(unit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null)
                    }
                    target.complete()
                } else {
                    try {
                        // A null result or any Throwable from creation reports this unit as
                        // skipped with a LoadError, and onUnitDone(null) lets the waterfall move
                        // on.
                        val ad: InternalAd? = target.adFactory.create(target.request, target.settings, target.adsFormat, adUnit, LoaderCallback(target, 24))
                        if (ad == null) {
                            Tasks.post(handler, LoaderTask(target, 3))
                            target.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null,
                                LoadError.create("Can't create InternalAd"))
                            target.onUnitDone(null)
                        } else {
                            val params = ad.customParams
                            // The two waterfall keys are added to the ad's custom params only when
                            // the loader has a non-empty waterfall id.
                            if (!TextUtils.isEmpty(waterfallId)) {
                                params["gam_waterfall_id"] = waterfallId
                                params["gam_ad_unit_id"] = adUnit.adUnitId
                            }
                            val context = target.context
                            val listener = LoadListener(target)
                            // The AdTask is posted to the ad's own handler before the load starts
                            // on the background executor with the application context. The
                            // load-start event is tracked right after both are queued.
                            val adTask = AdTask(ad, 1)
                            Tasks.post(ad.handler, adTask)
                            val applicationContext = context.applicationContext
                            Background.execute(LoadTask(ad, applicationContext, listener, 29))
                            target.trackEvent(TrackEventType.AdUnitLoadStart, ad.adUnit, ad, null)
                        }
                    } catch (e: Throwable) {
                        Tasks.logError(e)
                        target.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null,
                            LoadError.fromThrowable("Exception loading InternalAd object", e))
                        target.onUnitDone(null)
                    }
                }
            }
            // A missing subtitle view drops the cues, and a null list is passed through unchanged.
            19 -> { target as SubtitlePresenter; target.subtitleView?.setCues(payload as List<Cue>?) }
            // The counter is raised before receive, so it also counts batches for which receive
            // throws.
            20 -> { target as BatchReceiver; target.receivedCount++; target.receive(payload as ArrayList<*>?) }
            21 -> {
                target as ComponentActivity; target.lifecycle.a(ActivityHook(5, payload as StateHolder, target))
            }
            // Every Throwable from the wrapped runnable, Errors included, goes to the SafeRunner's
            // error callback instead of reaching the executor thread.
            22 -> { target as Runnable; try {
                target.run()
            } catch (e: Throwable) { ((payload as SafeRunner).onError as ErrorCallback).invoke(e)
            } }
            23 -> { target as StateEmitter; target.emit(payload) }
            24 -> {
                // onStart is called first, and afterwards exactly one of onError or onSuccess is
                // called. A malformed URL, a connection or read failure, or a null result each
                // ends in onError.
                target as Downloader
                val callback = payload as DownloadCallback
                callback.onStart()
                val uri = Uri.parse(target.url).buildUpon().build()
                val url = try {
                    URL(uri.toString())
                } catch (e: MalformedURLException) {
                    e.message
                    callback.onError(e)
                    return
                }
                val bytes: ByteArray? = try {
                    val connection: URLConnection = url.openConnection()
                    connection.connect()
                    val inputStream: InputStream = connection.inputStream
                    try {
                        // The whole response body is buffered in memory; 4096 is only the starting
                        // size, and the buffer grows as needed. The input stream is closed even
                        // when the copy fails.
                        val stream = ByteArrayOutputStream(4096)
                        Streams.copy(inputStream, stream)
                        stream.toByteArray()
                    } finally {
                        inputStream.close()
                    }
                } catch (e: Exception) {
                    e.message
                    callback.onError(e)
                    return
                }
                if (bytes == null) {
                    callback.onError(Exception("Downloaded data is null"))
                } else {
                    callback.onSuccess(bytes)
                }
            }
            25 -> {
                val callback = payload as DownloadCallback
                target as CachedLoader
                // Only a non-empty cached file returns early by delivering its bytes with the true
                // flag. A read exception, a null result or a zero-byte file all fall through to a
                // fresh download.
                run cached@{
                    val bytes = try {
                        target.cacheFile().read()
                    } catch (e: Exception) {
                        target.cacheFile().path
                        return@cached
                    }
                    if (bytes == null) {
                        target.cacheFile().path
                    } else {
                        if (bytes.size != 0) {
                            target.deliver(callback, bytes, true)
                            return
                        }
                        target.cacheFile().path
                    }
                }
                // The caller's callback is wrapped in a CacheCallback tied to this loader. The
                // Downloader is created once, on first use, and reused by later loads of the same
                // loader.
                val downloadCallback = CacheCallback(target, callback, 0)
                if (target.downloader == null) {
                    target.downloader = Downloader(target.url, 3)
                }
                val downloader = target.downloader
                // Off the main thread the callback is used as is; on a looper thread it is wrapped first.
                val dispatchedCallback = if (Looper.myLooper() != null) CacheCallback(downloadCallback) else downloadCallback
                // The download runs as a kind-24 task on the shared background executor, so this
                // branch returns before any bytes arrive.
                AppExecutors.background.execute(DispatchTask(24, downloader, dispatchedCallback))
            }
            26 -> {
                val loadHandler = target as BannerLoadHandler
                val base = LoadError.LOAD_FAILED
                val adError: AdError = payload as LoadAdError
                // The SDK's code and message are kept inside a LoadError based on LOAD_FAILED,
                // which is reported against the banner ad. The last branch does the same for the
                // interstitial ad.
                val error = LoadError(base, adError.code, adError.message)
                (loadHandler.listener as LoadListener).onFailed(loadHandler.ad as GamBannerAd, error)
            }
            27 -> {
                val paidHandler = target as PaidEventHandler
                // A null AdValue is passed to toRevenue unchanged.
                paidHandler.ad.onRevenue(
                    GamAdUtils.toRevenue(payload as AdValue?)
                )
            }
            28 -> {
                val loadHandler = target as InterstitialLoadHandler
                val event: InterstitialAd? = payload as AdManagerInterstitialAd?
                val result = if (event == null) null else {
                    val price: Waterfall.Result.EstimatedPrice = GamAdUtils.extractPrice(
                        event,
                        arrayOf("zzc","zza","a","a","k","ae")
                    )
                    val responseInfo: ResponseInfo = event.responseInfo
                    LoadResult(price, responseInfo.toString())
                }
                val loadedAd: InternalAd = loadHandler.ad as GamInterstitialAd
                // The ad records its result before the listener hears of it.
                loadedAd.onLoaded(result)
                (loadHandler.listener as LoadListener).onLoaded(
                    loadedAd,
                    result
                )
            }
            else -> {
                // Besides kind 29, this branch also receives any kind not listed above.
                val loadHandler = target as InterstitialLoadHandler
                val base = LoadError.LOAD_FAILED
                val adError: AdError = payload as LoadAdError
                val error = LoadError(base, adError.code, adError.message)
                (loadHandler.listener as LoadListener).onFailed(loadHandler.ad as GamInterstitialAd, error)
            }
        }
    }
}
