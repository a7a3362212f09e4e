/*
 * Wraps one deferred callback as a Runnable: the integer action type picks which target and
 * argument types to cast to and which call to make when run() executes, so one class serves many
 * unrelated call sites. Each caller must pair a type code with exactly the target and argument
 * types that branch casts to, because a mismatch only shows up as a ClassCastException when the
 * runnable runs. Some branches forward to static helpers; others do the work inline, such as
 * scheduling player messages for cue points, passing product results to listeners, ticking a close
 * countdown, or registering JavaScript interfaces on a web view.
 */
package app.callbacks2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Looper

import app.adapter.RendererListenerAdapter
import app.games.MultiCallback
import app.countdown.CloseCountdown
import app.creative.BrokenCreativeEvent
import app.cues.AdCuePoint
import app.cues.CuePoint
import app.cues.ImpressionCuePoint
import app.entries.CueEntry
import app.events.BrokenCreativeHandler
import app.executor.SerialTaskQueue
import app.handlers.InitializationHandler
import app.handlers.WebResultHandler
import app.player.CueScheduler
import app.playerconfig.PlayerEnvironment
import app.playlist.PlaylistItemCallbackController
import playerbridge.StreamRequestSender
import app.renderer.CreativeRenderer
import app.store.ProductStore
import app.webview.SdkWebView

import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.Fk_2
import com.inmobi.media.Z1_2
import com.inmobi.media.Z2_2
import com.inmobi.media.cl_2
import com.inmobi.media.m1_2
import com.inmobi.media.q3_2
import com.inmobi.media.vh_2
import com.inmobi.media.wh_2
import com.inmobi.media.xi_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.smaato.sdk.core.appbgdetection.AppBackgroundAwareHandler
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.internal.z2_2

import java.util.ArrayList

import net.pubnative.lite.sdk.utils.HyBidAdvertisingId
import net.pubnative.lite.sdk.utils.PNBitmapDownloader
import net.pubnative.lite.sdk.views.endcard.HyBidEndCardView
import net.pubnative.lite.sdk.vpaid.CloseButtonListener

import nq.o_2

import vq.m_2

/**
 * Nothing is checked at construction; all type checking happens through the casts inside run().
 */
class ActionRunnable(
    private val actionType: Int,
    private val target: Any,
    private val argument: Any,
) : Runnable {

    override fun run() {
        // Codes 0 to 28 are matched one by one; any other value, including negative ones, falls to
        // the final branch, which registers a WebResultHandler.
        when (actionType) {
            // Codes 0 to 2 call the same static name, and the argument's cast type decides at
            // compile time which overload runs.
            0 -> cl_2.a(target as cl_2, argument as String)
            1 -> cl_2.a(target as cl_2, argument as Z1_2)
            2 -> cl_2.a(target as cl_2, argument as AdMetaInfo)
            3 -> m1_2.a(target as m1_2, argument as xi_2)
            4 -> m1_2.a(target as m1_2, argument as Fk_2)
            5 -> q3_2.a(target as Z2_2, argument as q3_2)
            6 -> wh_2.a(target as aq.e_2, argument as vh_2)
            7 -> xi_2.d(target as xi_2, argument as String)
            8 -> HyBidAdvertisingId.b(target as HyBidAdvertisingId, argument as HyBidAdvertisingId.Listener)
            9 -> PNBitmapDownloader.a(target as PNBitmapDownloader, argument as Bitmap)
            10 -> PNBitmapDownloader.b(target as PNBitmapDownloader, argument as Exception)
            11 -> HyBidEndCardView.b(target as HyBidEndCardView, argument as CloseButtonListener)
            12 -> AppBackgroundAwareHandler.b(target as AppBackgroundAwareHandler, argument as Runnable)
            13 -> {
                target as Runnable
                val n = argument as SerialTaskQueue
                // The finally block calls scheduleNext even when the task throws, so one failing
                // task cannot stall the tasks queued behind it; the exception still propagates
                // after the next task is scheduled.
                try {
                    target.run()
                } finally {
                    n.scheduleNext()
                }
            }
            14 -> InMobiSdk.b(target as SdkInitializationListener, argument as String)
            15 -> {
                oq.d_2.g
                (target as o_2).B(
                    argument as oq.d_2, Unit
                )
            }
            16 -> {
                val renderer = target as CreativeRenderer
                val event = argument as BrokenCreativeEvent
                val adLoader = renderer.listener
                // If the renderer has no listener, the event is dropped. If it has one, the
                // listener must be a RendererListenerAdapter whose handler is a
                // BrokenCreativeHandler, or the cast throws.
                if (adLoader != null) {
                    ((adLoader as RendererListenerAdapter).handler as BrokenCreativeHandler)
                        .onBrokenCreative(event)
                }
            }
            17 -> LevelPlayNativeAd.e(target as LevelPlayNativeAd, argument as IronSourceError)
            18 -> {
                val fsrA = target as FullscreenRendererActivity
                val intent = argument as Intent
                fsrA.launcher.launch(intent)
            }
            // Cues already in scheduledCues are first removed from the incoming list, which also
            // mutates the caller's list. The rest are marked as scheduled even when no player is
            // attached, so a later call through this branch skips them.
            19 -> {
                val multiCB = target as MultiCallback
                @Suppress("UNCHECKED_CAST")
                val pList = argument as ArrayList<CuePoint>
                val feed = multiCB.target as CueScheduler
                pList.removeAll(feed.scheduledCues)
                // Copies the filtered list so that the cues sent to the player and the cues
                // recorded as scheduled are the same set.
                val pPendingList = ArrayList<CuePoint>(pList)
                feed.scheduledCues.addAll(pPendingList)
                if (feed.player != null) {
                    for (cue in pPendingList) {
                        // Type 3 is handled as an AdCuePoint and type 2 as an ImpressionCuePoint;
                        // every other type takes its position from its value alone.
                        val isAd = cue.type() == 3
                        val isImpression = cue.type() == 2
                        val listener = feed.listener
                        val deltaT: Long
                        if (isAd) {
                            val ad = cue as AdCuePoint
                            // An ad cue's position is its absolute date minus the player start
                            // time; for example, a date of 10000 ms with startTimeMs 4000 gives
                            // position 6000 ms.
                            deltaT = ad.date.time - feed.startTimeMs
                            val sPrice = ad.value
                            val entry = CueEntry(sPrice)
                            // Values below 1.0 are handled at once, and values of 1.0 or more wait
                            // in pendingEntries; 0.5 is handled now, while 2.0 is queued.
                            if (sPrice < 1.0) listener.handleEntry(entry)
                            else listener.pendingEntries.add(entry)
                        } else if (isImpression) {
                            val impression = cue as ImpressionCuePoint
                            val sPrice = impression.value
                            val startTime = impression.startTime
                            deltaT = if (startTime != null) {
                                startTime.time - feed.startTimeMs
                            } else {
                                // Without a start time, the value is read as seconds and truncated
                                // toward zero, so 2.7 becomes 2000 ms.
                                sPrice.toLong() * 1000L
                            }
                            val extras = impression.extras
                            val entry = CueEntry(sPrice)
                            if (sPrice < 1.0) listener.handleEntry(entry)
                            else listener.pendingEntries.add(entry)
                        } else {
                            // Other cue types also treat the value as whole seconds; 5.9 gives
                            // position 5000 ms.
                            deltaT = cue.value.toLong() * 1000L
                        }
                        val handler = feed.messages
                        // The scheduler itself is the message target and receives the cue as
                        // payload on the main looper. Because deleteAfterDelivery is false, the
                        // player delivers the message again each time playback passes that
                        // position, for instance after seeking back. Each sent message is kept in
                        // feed.messages.
                        val builder = feed.player.exoPlayer.createMessage(feed)
                        val msg = builder.setPosition(deltaT)
                        val msg2 = msg.setDeleteAfterDelivery(false)
                        val pId = PlayerEnvironment.instance
                        val msg3 = msg2.setLooper(Looper.getMainLooper())
                        val msg4 = msg3.setPayload(cue)
                        handler.add(msg4.send())
                    }
                }
            }
            20 -> z2_2.a(target as BidTokenCallback, argument as Ip.j_2)
            21 -> ((target as m_2) as vq.l).h(
                argument as vq.b_2, Unit
            )
            22 -> (target as w1.b_2).l(argument as Typeface)
            // The page reaches the target under this exact name. On current Android versions, only
            // methods annotated with @JavascriptInterface can be called from script.
            23 -> (argument as SdkWebView).addJavascriptInterface(
                target as PlaylistItemCallbackController, "SDKPlaylistItemCallbackController"
            )
            // The null callback discards the script's result. WebView calls must run on the thread
            // that created the view.
            24 -> (target as StreamRequestSender).webView.evaluateJavascript(
                argument as String, null
            )
            25 -> {
                val productStore = target as ProductStore
                val throwable = argument as Throwable
                // Copies the listeners while holding their lock, then invokes the callbacks
                // outside it. A listener that adds or removes listeners during the callback
                // therefore cannot disturb the iteration.
                val callbacks = synchronized(productStore.listeners) {
                    ArrayList(productStore.listeners)
                }
                callbacks.forEach({ cb -> cb.onProductsFailed(throwable) })
            }
            26 -> {
                val productStore = target as ProductStore
                val products = argument as List<*>
                val callbacks = synchronized(productStore.listeners) {
                    ArrayList(productStore.listeners)
                }
                callbacks.forEach({ cb -> cb.onProductsLoaded(products) })
            }
            27 -> {
                // The one-element array acts as a mutable counter shared across repeated runs.
                // Starting from 3, the runs show 2, 1 and 0 about a second apart, and the fourth
                // run finishes the countdown.
                val counter = target as IntArray
                if (counter[0] > 0) {
                    counter[0] = counter[0] - 1
                    val countdown = argument as CloseCountdown
                    // The remaining count is formatted into a string resource; if no timer view or
                    // text view is set, only the counter changes.
                    countdown.timerView?.let { vg ->
                        vg.timerText?.text = vg.context.getString(
                            2132083571, counter[0]
                        )
                    }
                    // If the tick runnable or the handler is null, no further tick is posted and
                    // the countdown stops without finishing.
                    countdown.tickRunnable?.let { r ->
                        countdown.handler?.postDelayed(r, 1000)
                    }
                } else {
                    val countdown = argument as CloseCountdown
                    // onFinished runs before release, so the callback still sees the countdown
                    // before it is released.
                    countdown.onFinished.invoke()
                    countdown.release()
                }
            }
            // Code 28 registers an InitializationHandler, while every unmatched code registers a
            // WebResultHandler under its own name.
            28 -> (argument as SdkWebView).addJavascriptInterface(
                target as InitializationHandler, "InitializationHandler"
            )
            else -> (argument as SdkWebView).addJavascriptInterface(
                target as WebResultHandler, "WebResultHandler"
            )
        }
    }
}
