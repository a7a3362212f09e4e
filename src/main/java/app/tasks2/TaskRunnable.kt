/*
 * Runs one of many small deferred jobs, chosen by an integer kind, against a single untyped target
 * that each branch casts to the type it expects. An instance is a Runnable, so it is built with a
 * target and kind and handed to whatever executor or handler should run it, and the pair never
 * changes after construction. Most branches make one call on the target. A few carry more logic: a
 * lock-guarded countdown, an emoji font load reported to a callback, bid-info extraction for three
 * banner types, video surface teardown, a promo URL request and loading stored player JSON.
 * Several branches report exceptions instead of letting them escape run.
 */
package app.tasks2

import adnetwork.AdCleanup
import adnetwork.BidInfo
import adnetwork.BidListener

import android.os.Trace
import android.widget.ProgressBar

import callbacks.ResultCallback

import checks.ScheduledCheck

import com.bugsnag.android.ndk.NativeBridge
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.material.carousel.CarouselLayoutManager
import com.smaato.sdk.rewarded.view.RewardedAdDelegate
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor

import consent.ConsentCallback

import consumers.StateConsumer

import counters.PendingCounter

import device.DeviceInfoImpl

import dispatch.DispatchRunnable

import disposal.Disposer

import emoji.EmojiMetadata

import emojimeta.MetadataReader

import eventbus.EventComponent

import events.QueuedEvent

import admob.listener.AdEventForwarder

import holders.AdSessionHolder

import io.bidmachine.nativead.view.VideoPlayerActivity

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

import layout.LayoutState

import lists.EmptyValues

import mapping.FileMapper

import network.NetworkModule

import org.json.JSONException
import org.json.JSONObject

import pending.PendingAction

import player.PlayerConfig
import player.SurfaceListener

import primarybanner.PrimaryBannerAd
import primarybanner.PrimaryPriceReader

import promo.news.PromoNewsController
import promo.PromoPresenter

import promoapi.PromoApi
import promoapi.PromoRequest

import registry.Registry

import reporting.ErrorReporter

import rewarded.RewardedShowAction

import secondarybanner.SecondaryBannerAd
import secondarybanner.SecondaryPriceReader

import storage.StorageRead

import support.LoaderSupport

import tertiarybanner.TertiaryBannerAd
import tertiarybanner.TertiaryPriceReader

import threading.MainThread

import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity

import video.VideoSurfaceHolder

import widgets.CustomView
import widgets.ListWidget
import widgets.ToggleWidget

import work.WorkJob

/**
 * kind selects the branch in run and must match the runtime type of target, because a mismatch
 * throws ClassCastException from the cast at the start of that branch. Any kind without its own
 * branch, including negative values, is treated as an AdSessionHolder job.
 */
class TaskRunnable(val target: Any?, val kind: Int) : Runnable {

    // Fails on more decrements than pending items, completes once none are left.
    private fun countDown() {
        val counter = target as PendingCounter
        synchronized(counter.lock) {
            if (!counter.closed) {
                // Example: pending 2 becomes 1 and nothing else happens; 1 becomes 0 and complete
                // is called; 0 becomes -1 and fail is called. The whole check runs under
                // counter.lock, so two threads can't both see the same remaining value, and a
                // closed counter isn't decremented at all.
                val remaining = --counter.pending
                if (remaining <= 0L) {
                    if (remaining < 0L) {
                        counter.fail(IllegalStateException())
                    } else {
                        counter.complete()
                    }
                }
            }
        }
    }

    /**
     * Each branch returns right after its work, so one branch runs per call, and the order of the
     * cases doesn't matter since every kind value is distinct.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Loads the emoji font, builds its metadata and reports the result to the callback.
                val adManager = target as AdManager
                // The callback is checked under the lock first, so no font is fetched when nobody
                // is waiting for the result.
                synchronized(adManager.lock) {
                    if (adManager.callback == null) return
                }
                try {
                    val elementDefJob = adManager.fetchFont()
                    val i = elementDefJob.resultCode
                    if (i == 2) {
                        synchronized(adManager.lock) {
                        }
                    }
                    // Any non-zero result code, 2 included, throws here and lands in the catch
                    // below, which reports it through onFailed.
                    if (i != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + i + ")")
                    }
                    val metadata = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = adManager.context
                        val fontInfo = arrayOf(elementDefJob)
                        LoaderSupport.beginSection("TypefaceCompat.createFromFontInfo")
                        val createFromFontInfo = try {
                            androidx.core.graphics.d_2.a.r(context, fontInfo, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val mapFontFile2 = FileMapper.mapFile(adManager.context, elementDefJob.uri)
                        // A file that can't be mapped or a typeface that wasn't built both end the
                        // load as a failure through the same catch.
                        if (mapFontFile2 == null || createFromFontInfo == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(createFromFontInfo, MetadataReader.read(mapFontFile2))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock and called with a safe call, so if
                    // it was cleared while the font loaded, the result is dropped instead of
                    // delivered. Release follows both the success path and the failure path.
                    synchronized(adManager.lock) {
                        adManager.callback?.onLoaded(metadata)
                    }
                    adManager.release()
                    return
                } catch (th: Throwable) {
                    synchronized(adManager.lock) {
                        adManager.callback?.onFailed(th)
                    }
                    adManager.release()
                    return
                }
            }
            1 -> {
                countDown()
                return
            }
            2 -> {
                val activity = target as VideoPlayerActivity
                try {
                    // Clears FLAG_KEEP_SCREEN_ON.
                    activity.getWindow().clearFlags(128)
                } catch (e1: Exception) {
                    // The error is reported and not rethrown, so a failing window call doesn't
                    // escape run.
                    ErrorReporter.report(e1)
                }
                return
            }
            3 -> {
                PendingAction.execute(target as PendingAction)
                return
            }
            4 -> {
                // The consumer always receives a fresh LayoutState built on EmptyValues.instance.
                val state = LayoutState(EmptyValues.instance)
                (target as StateConsumer).accept(state)
                return
            }
            5 -> {
                // The event is not handled here; it is handed to the dispatcher of the event
                // component taken from Registry.
                val event = target as QueuedEvent
                (Registry.eventComponent() as EventComponent).dispatcher().submit(event)
                return
            }
            6 -> {
                val disposer = target as Disposer
                // As in the other cleanup kinds, a throw from dispose is reported and swallowed so
                // run returns normally.
                try {
                    disposer.dispose()
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
                return
            }
            // target may be null here, and the safe call turns a null target into a no-op.
            7 -> {
                (target as WorkJob?)?.cancel()
                return
            }
            // Always reports true to the presenter behind the consent callback's delegate.
            10 -> {
                ((target as ConsentCallback).delegate as PromoPresenter).notifyResult(true)
                return
            }
            11 -> {
                val selsaNixController = (target as PromoNewsController)
                // A hidden controller is left alone, so running this job for it does nothing.
                if (!selsaNixController.hidden) {
                    selsaNixController.closeView(selsaNixController.placementModule)
                }
                return
            }
            12 -> {
                RewardedAdDelegate.n(target as RewardedAdDelegate)
                return
            }
            13 -> {
                val adViewEventMulticast = target as RewardedShowAction
                // The ad is shown through the host's rewarded delegate, not through the action
                // object itself.
                adViewEventMulticast.host.rewardedAdDelegate.showAd()
                return
            }
            14 -> {
                // Only a weak reference is held, so if the activity has already been collected,
                // the job does nothing.
                val sAManagedAdActivity = (target as WeakReference<SAManagedAdActivity>).get()
                if (sAManagedAdActivity != null) {
                    sAManagedAdActivity.d()
                }
                return
            }
            15 -> {
                (target as ScheduledCheck).check()
                return
            }
            16 -> {
                val cleanup = target as AdCleanup
                try {
                    cleanup.cleanUp()
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
                return
            }
            17 -> {
                // Kinds 17, 19 and 27 follow the same steps for three banner types and differ only
                // in the ad class and price reader. bidInfo stays null when there is no ad view or
                // when both price and response are null; otherwise it holds whichever parts exist,
                // so a null price with a response string gives BidInfo(null, response). The
                // result, null included, is stored on the ad and then passed to the listener.
                val forwarder = target as AdEventForwarder
                val ad = forwarder.ad as PrimaryBannerAd
                val adView = ad.adView
                var bidInfo: BidInfo? = null
                if (adView != null) {
                    val price = PrimaryPriceReader.extractPrice(
                        adView,
                        arrayOf("zza", "zzj", "zza", "a", "a", "k", "ae")
                    )
                    val responseInfo = adView.responseInfo
                    val response = responseInfo?.toString()
                    if (price != null || response != null) {
                        bidInfo = BidInfo(price, response)
                    }
                }
                ad.setBidInfo(bidInfo)
                (forwarder.listener as BidListener).onBidInfo(ad, bidInfo)
                return
            }
            18 -> {
                (target as ProgressBar).invalidate()
                return
            }
            19 -> {
                val forwarder = target as AdEventForwarder
                // Same flow as kind 17, using the secondary ad type and its price reader.
                val ad = forwarder.ad as SecondaryBannerAd
                val adView = ad.adView
                var bidInfo: BidInfo? = null
                if (adView != null) {
                    val price = SecondaryPriceReader.extractPrice(
                        adView,
                        arrayOf("zza", "zzj", "zza", "a", "a", "k", "ae")
                    )
                    val responseInfo = adView.responseInfo
                    val response = responseInfo?.toString()
                    if (price != null || response != null) {
                        bidInfo = BidInfo(price, response)
                    }
                }
                ad.setBidInfo(bidInfo)
                (forwarder.listener as BidListener).onBidInfo(ad, bidInfo)
                return
            }
            20 -> {
                val surfaceHolder = target as VideoSurfaceHolder
                val surface = surfaceHolder.surface
                // Each listener's player is detached from the surface before the surface and
                // texture are released, so no player is left pointing at a released surface.
                if (surface != null) {
                    for (listener in surfaceHolder.listeners as CopyOnWriteArrayList<SurfaceListener>) {
                        listener.player.setVideoSurface(null)
                    }
                }
                val surfaceTexture = surfaceHolder.surfaceTexture
                if (surfaceTexture != null) {
                    surfaceTexture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                // Both fields are cleared after release, so a second run finds nulls and skips
                // every step.
                surfaceHolder.surfaceTexture = null
                surfaceHolder.surface = null
                return
            }
            21 -> {
                (target as ToggleWidget).setActive(false)
                return
            }
            22 -> {
                (target as ListWidget).refresh()
                return
            }
            23 -> {
                (target as CustomView).invalidate()
                return
            }
            24 -> {
                (target as CarouselLayoutManager).requestLayout()
                return
            }
            25 -> {
                val promoRequest = target as PromoRequest
                val api = NetworkModule.instance().retrofit().createService(PromoApi::class.java) as PromoApi
                val baseUrl = promoRequest.baseUrl
                val deviceInfo = Registry.deviceInfo()
                // Every parameter is appended with a leading ampersand, so baseUrl must already
                // carry a query string; a base ending in ?a=1 becomes ?a=1&uid= followed by the
                // uid, and so on.
                val builder = StringBuilder(baseUrl).append("&uid=")
                val info = deviceInfo as DeviceInfoImpl
                // appId.value is cast to String, so a value of any other type throws here.
                val url = builder.append(info.uid()).append("&platform=").append(info.platform())
                    .append("&appId=").append(info.appId.value as String).append("&v=").append(info.version())
                    .append("&lv=33.3.5-gvl&rts=0&plv=33.3.5-gvl&f=iC")
                // The request runs asynchronously and this job returns at once; the outcome goes
                // to a ResultCallback that holds the promo request with kind 8.
                api.fetch(url.toString()).enqueue(ResultCallback(promoRequest, 8))
                return
            }
            26 -> {
                (target as MraidInteractor).handleVisibilityParamsCheck()
                return
            }
            27 -> {
                val forwarder = target as AdEventForwarder
                // Same flow as kind 17, using the tertiary ad type and its price reader.
                val ad = forwarder.ad as TertiaryBannerAd
                val adView = ad.adView
                var bidInfo: BidInfo? = null
                if (adView != null) {
                    val price = TertiaryPriceReader.extractPrice(
                        adView,
                        arrayOf("zza", "zzj", "zza", "a", "a", "k", "ae")
                    )
                    val responseInfo = adView.responseInfo
                    val response = responseInfo?.toString()
                    if (price != null || response != null) {
                        bidInfo = BidInfo(price, response)
                    }
                }
                ad.setBidInfo(bidInfo)
                (forwarder.listener as BidListener).onBidInfo(ad, bidInfo)
                return
            }
            28 -> {
                (target as MediationRewardedAdCallback).reportAdImpression()
                return
            }
            8 -> {
                (target as NativeBridge).refreshSymbolTable()
                return
            }
            9 -> {
                val config = target as PlayerConfig
                var json: JSONObject? = null
                try {
                    // A null stored text leaves json null, just as invalid JSON does, so nothing
                    // is posted.
                    val text = LoaderSupport.blockingGet(StorageRead(2, null)) as String?
                    if (text != null) {
                        json = JSONObject(text)
                    }
                } catch (e: JSONException) {
                    // Invalid JSON is ignored.
                }
                if (json != null) {
                    // Only JSON that parsed moves on, posted to the main thread together with the
                    // config as a DispatchRunnable of kind 8.
                    MainThread.post(DispatchRunnable(8, config, json))
                }
                return
            }
            else -> {
                val holder = target as AdSessionHolder
                try {
                    // A missing session is skipped by the safe call, and a throw from finish is
                    // reported. The session is cleared afterward either way, so after this job the
                    // holder holds no session.
                    holder.session?.finish()
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
                holder.session = null
                return
            }
        }
    }
}
