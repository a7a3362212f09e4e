/*
 * Packs a numeric kind, a receiver and four untyped argument slots into one Runnable, so deferred
 * work can be handed off and dispatched later by the switch in run. The constructors only store
 * values. run casts each slot back to the type its branch expects, so a caller must pair every
 * kind with arguments in exactly the slots that branch reads, or a ClassCastException surfaces
 * when the task runs. The branches written out here send a GET request with one retry, pre-measure
 * text inside a mutable snapshot, run a traced action that reports to a state holder and a future,
 * build MRAID banner or fullscreen views, and fill masked-signal builders. The remaining branches
 * forward the slots to static helpers.
 */
package app.callbacks

import adapters.BannerListenerAdapter

import ads.BannerCallback
import ads.FullscreenCallback

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Trace
import android.support.v4.media.session.q_2
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.U_2
import androidx.lifecycle.x_2

import com.applovin.impl.G_2
import com.applovin.impl.a3_2
import com.applovin.impl.e3_2
import com.applovin.impl.f1_2
import com.applovin.impl.i6_2
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.p2_2
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinAd
import com.ironsource.Ce_2
import com.ironsource.g5_2
import com.ironsource.oe_2
import com.ironsource.ub_2
import com.ironsource.ue_2
import com.ironsource.we_2
import com.kpadplayer.sdk.ads.AdType
import com.kpadplayer.sdk.rtb.KPBidLoader
import com.kpadplayer.sdk.rtb.KPBidRequestCallback
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository
import com.taurusx.tax.x.a8_2
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.vungle.ads.internal.ui.view.o_2
import com.vungle.ads.internal.ui.z_2
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType

import common.Encoding
import common.LoadError

import db.Bytes

import fonts.FontResolver

import functions.Action

import future.ResultFuture

import http.RequestSender
import http.ResponseCallback

import io.bidmachine.A0_2
import io.bidmachine.protobuf.InitRequest
import io.bidmachine.protobuf.sdk.MaskedSignals
import io.bidmachine.s0_2
import io.bidmachine.u_2

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import listeners.AdLoadListener

import logging.ErrorLog

import mraid.MraidAdParams
import mraid.MraidBanner
import mraid.MraidFullscreen

import mraidview.FullscreenHolder
import mraidview.MraidView
import mraidview.ViewOptions

import org.json.JSONObject

import shared.EmptyItems

import signals.SignalCompressor

import snapshot.StateSnapshot

import text.Paragraphs
import text.StyleResolver
import text.TextStyleSpec

import tracing.SystemTrace

import units.LayoutDir
import units.ScreenDensity

import work.DefaultTracer
import work.FailureState

/** A [Runnable] that runs one of several deferred tasks, chosen by [kind]. */
class ActionTask : Runnable {
    /**
     * Selects the branch in run; any value other than 0 through 15 falls to the signal-filling
     * else branch.
     */
    val kind: Int
    /**
     * receiver and p0 through p3 have no fixed meaning of their own; what each holds depends
     * entirely on kind.
     */
    val receiver: Any?
    val p0: Any?
    val p1: Any?
    val p2: Any?
    val p3: Any?

    constructor(
        sender: RequestSender?,
        url: String?,
        query: JSONObject?,
        headers: JSONObject?,
        ignored: JSONObject?,
        callback: ResponseCallback?,
    ) {
        // This constructor always produces the HTTP GET task; its ignored JSONObject argument is
        // dropped and never stored.
        this.kind = 1
        this.receiver = sender
        this.p0 = url
        this.p1 = query
        this.p2 = headers
        this.p3 = callback
    }

    /**
     * Generic form: each argument lands in the slot of the same name.
     */
    constructor(receiver: Any?, p0: Any?, p1: Any?, p2: Any?, p3: Any?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.p0 = p0
        this.p1 = p1
        this.p2 = p2
        this.p3 = p3
    }

    /**
     * The String argument arrives last here but is still stored in p0, which the String-reading
     * branches cast.
     */
    constructor(receiver: Any?, p1: Any?, p2: Any?, p3: Any?, p0: String?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.p1 = p1
        this.p2 = p2
        this.p3 = p3
        this.p0 = p0
    }

    /**
     * Here the String is the third argument, after p1, and is again stored in p0.
     */
    constructor(receiver: Any?, p1: Any?, p0: String?, p2: Any?, p3: Any?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.p1 = p1
        this.p0 = p0
        this.p2 = p2
        this.p3 = p3
    }

    /**
     * All casts are unchecked, so a slot of the wrong type throws here, on the running thread, not
     * at construction.
     */
    override fun run() {
        when (kind) {
            0 -> z_2.a(
                receiver as o_2, p0 as String, p1 as kotlinx.serialization.json.b_2, p2 as z_2, p3 as WebView
            )
            // Builds the request URL from p0 plus the query object, then makes at most two
            // attempts. The callback gets exactly one deliver call: a success on the first
            // response below 400, otherwise a failure reported by the second attempt.
            1 -> {
                val callback = p3 as ResponseCallback?
                val sender = receiver as RequestSender
                val builder = StringBuilder().append(p0 as String?)
                val query = p1 as JSONObject?
                val noQuery = !(query != null && query.length() != 0 && query.toString() != "{}")
                var queryString = ""
                if (!noQuery) {
                    val queryBuilder = StringBuilder("?")
                    val pairs = StringBuilder()
                    val joined = if (query != null && query.length() != 0 && query.toString() != "{}") {
                        val list = ArrayList<String>()
                        val keys = query.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = query.opt(key)
                            // Each pair becomes key=value& with every double quote stripped from
                            // the value's text. For example, {"o":{"k":"v"}} yields o={k:v}&, and
                            // {"a":1} yields a=1&.
                            list.add(key + "=" + (if (value != null) value.toString().replace("\"", "") else "") + "&")
                        }
                        for (entry in list) {
                            pairs.append(entry)
                        }
                        // Drop the trailing "&"
                        if (pairs.length > 1) pairs.substring(0, pairs.length - 1) else pairs.toString()
                    } else {
                        pairs.toString()
                    }
                    // Example: query {"a":1,"b":2} gives ?a=1&b=2 after the trailing & is trimmed;
                    // pair order follows the JSONObject key iterator.
                    queryString = queryBuilder.append(joined).toString()
                }
                val requestUrl = builder.append(queryString).toString()
                // One retry after a delay; the callback gets a failure only on the last attempt.
                var attempt = 0
                // Set only after the first pass, so only the second attempt sleeps for retryDelay
                // milliseconds before connecting.
                var retrying = false
                while (true) {
                    // True only on the second pass; on the first pass, error statuses and
                    // exceptions are swallowed and lead to the retry.
                    val lastAttempt = attempt == 1
                    if (retrying) {
                        try {
                            Thread.sleep(sender.retryDelay.toLong())
                        } catch (e: InterruptedException) {
                            // An interrupt during the delay is re-flagged on the thread, and the
                            // request still goes ahead.
                            Thread.currentThread().interrupt()
                        }
                    }
                    // One value bounds both the connect and the read timeout, in milliseconds as
                    // HttpURLConnection expects.
                    val timeout = sender.timeout
                    val headers = p2 as JSONObject?
                    try {
                        val url = URL(requestUrl)
                        val responseCode: Int
                        val body: StringBuilder
                        val connection = url.openConnection() as HttpURLConnection
                        connection.readTimeout = timeout
                        connection.connectTimeout = timeout
                        connection.useCaches = false
                        connection.doInput = true
                        connection.requestMethod = "GET"
                        if (headers != null) {
                            val keys = headers.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // optString turns non-string header values into their text form.
                                connection.setRequestProperty(key, headers.optString(key))
                            }
                        }
                        try {
                            connection.connect()
                            responseCode = connection.responseCode
                            // Statuses of 400 and above read the error stream so the body can
                            // still be collected. If errorStream is null, the reader constructor
                            // throws and the outer catch handles it like a network failure.
                            val reader = if (responseCode >= 400) {
                                InputStreamReader(connection.errorStream)
                            } else {
                                InputStreamReader(connection.inputStream)
                            }
                            body = StringBuilder()
                            BufferedReader(reader).use { lines ->
                                while (true) {
                                    // Lines are joined with no separator, so the delivered body
                                    // has no line breaks.
                                    val line = lines.readLine() ?: break
                                    body.append(line)
                                }
                            }
                        } finally {
                            // disconnect runs even when reading throws, before the exception
                            // reaches the outer catch.
                            connection.disconnect()
                        }
                        if (responseCode < 400) {
                            // Any status below 400, including redirects, counts as success and
                            // ends the task with the body.
                            RequestSender.deliver(callback, responseCode, body.toString(), true)
                            return
                        }
                        if (lastAttempt) {
                            // On the final attempt, an error status is delivered with its code and
                            // a null body; on the first attempt it falls through to the retry.
                            RequestSender.deliver(callback, responseCode, null, false)
                            return
                        }
                    } catch (e: Exception) {
                        if (lastAttempt) {
                            // Exceptions such as a malformed URL, an I/O error or a timeout report
                            // status 0 on the final attempt.
                            RequestSender.deliver(callback, 0, null, false)
                            return
                        }
                    }
                    // Moves to the second attempt; the final attempt returns through one of the
                    // deliver calls above, so no third pass happens.
                    if (++attempt > 1) {
                        return
                    }
                    retrying = true
                }
            }
            // Computes the minimum and maximum intrinsic widths of the text, with its style
            // resolved for the given layout direction, while a fresh mutable snapshot is current.
            2 -> {
                val style = receiver as TextStyleSpec
                val direction = p1 as LayoutDir
                val content = p0 as String
                val density = p2 as ScreenDensity
                val fontResolver = p3 as FontResolver
                // Measures the text ahead of time inside its own mutable snapshot.
                Trace.beginSection("BackgroundTextMeasurement")
                try {
                    val snapshot = StateSnapshot.takeMutableSnapshot()
                    try {
                        // restoreCurrent in the inner finally runs before applyChanges, so the
                        // previous snapshot is current again whether measurement succeeds or
                        // throws.
                        val previous = snapshot.makeCurrent()
                        try {
                            val intrinsics = Paragraphs.ParagraphIntrinsics(
                                content, StyleResolver.resolve(style, direction), EmptyItems.EMPTY, density, fontResolver
                            )
                            intrinsics.computeMinWidth()
                            intrinsics.computeMaxWidth()
                        } finally {
                            StateSnapshot.restoreCurrent(previous)
                        }
                    } catch (e: Throwable) {
                        // On any failure the snapshot is disposed and the error rethrown, so its
                        // changes are never applied.
                        snapshot.dispose()
                        throw e
                    }
                    // Changes made during measurement are applied only after a successful run, and
                    // the snapshot is released afterwards.
                    snapshot.applyChanges().ensureSucceeded()
                    snapshot.dispose()
                } finally {
                    // Pairs with beginSection above and runs even when measurement or apply
                    // throws.
                    Trace.endSection()
                }
            }
            // Runs an action and reports the outcome twice. The state holder receives either the
            // SUCCESS marker or a FailureState wrapping the throwable. The future is completed
            // with the same marker or failed with the same throwable.
            3 -> {
                val label = p0 as String
                val action = p1 as Action
                val state = p2 as U_2
                val future = p3 as ResultFuture
                // Read once, so beginSection and endSection stay paired even if tracing is
                // switched on or off while the action runs.
                val tracing = SystemTrace.isEnabled()
                try {
                    if (tracing) {
                        SystemTrace.beginSection(label)
                    }
                    try {
                        action.invoke()
                        val success = DefaultTracer.SUCCESS
                        state.i(success)
                        future.complete(success)
                    } catch (e: Throwable) {
                        // Every Throwable, errors included, is captured here rather than
                        // propagated, so the thread running the task sees normal completion.
                        state.i(FailureState(e))
                        future.fail(e)
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection()
                    }
                }
            }
            // Builds an MRAID banner. The options carry the base URL, close time, the banner's
            // controller and an adapter that wraps the callback; the creative markup in p0 is
            // loaded last.
            4 -> {
                val params = receiver as MraidAdParams
                val callback = p1 as BannerCallback
                val banner = p2 as MraidBanner
                val context = p3 as Context
                val creativeAdm = p0 as String
                try {
                    val options = ViewOptions(1)
                    options.baseUrl = params.baseUrl
                    options.closeTime = params.closeTime
                    options.listener = BannerListenerAdapter(callback)
                    options.controller = banner.controller
                    val view = MraidView(context, options)
                    // Assigned before loading, so the banner already holds the view if loadContent
                    // throws into the catch below.
                    banner.view = view
                    view.loadContent(creativeAdm)
                } catch (e: Throwable) {
                    // Any failure while building or loading is logged and reported to the callback
                    // as a load failure. The callback must also implement AdLoadListener, or this
                    // cast throws.
                    ErrorLog.report(e)
                    val error = LoadError.create("Exception loading MRAID banner object", e)
                    (callback as AdLoadListener).onLoadFailed(error)
                }
            }
            // Fullscreen counterpart: copies every display parameter into options of type 2 and
            // routes listener events through a holder. The holder is stored on the fullscreen
            // object before the creative loads.
            5 -> {
                val fullscreen = receiver as MraidFullscreen
                val params = p1 as MraidAdParams
                val context = p2 as Context
                val callback = p3 as FullscreenCallback
                val creativeAdm = p0 as String
                try {
                    val holder = FullscreenHolder()
                    val options = ViewOptions(2)
                    options.baseUrl = params.baseUrl
                    options.closeTime = params.closeTime
                    options.skipTime = params.skipTime
                    options.orientation = params.orientation
                    holder.sessionCallback = q_2(context, callback, fullscreen.controller)
                    options.closeStyle = params.closeStyle
                    options.countdownStyle = params.countdownStyle
                    options.progressStyle = params.progressStyle
                    options.audioMode = params.audioMode
                    options.companionTime = params.companionTime
                    options.storeUrlMode = params.storeUrlMode
                    options.autoClose = params.autoClose
                    options.controller = fullscreen.controller
                    // Set only in this branch; the banner branch uses options of type 1 and leaves
                    // it untouched.
                    options.fullscreenMode = true
                    options.listener = holder.listener
                    val view = MraidView(context, options)
                    holder.view = view
                    // Attached before loadContent, so the fullscreen object keeps the holder even
                    // if loading throws.
                    fullscreen.holder = holder
                    view.loadContent(creativeAdm)
                } catch (e: Throwable) {
                    ErrorLog.report(e)
                    // Failures take the same log-and-report path as the banner branch, with a
                    // fullscreen-specific message.
                    val error = LoadError.create("Exception loading MRAID fullscreen object", e)
                    (callback as AdLoadListener).onLoadFailed(error)
                }
            }
            // This and the following branches only cast the slots and pass them to a static
            // helper; the order of the arguments passed differs from branch to branch.
            6 -> f1_2.a(
                receiver as f1_2, p0 as View, p1 as FrameLayout, p2 as ViewTreeObserver, p3 as G_2
            )
            7 -> i6_2.f(
                receiver as i6_2, p0 as String, p1 as a3_2, p2 as Activity, p3 as MaxAdFormat
            )
            8 -> MediationServiceImpl.h(
                receiver as MediationServiceImpl,
                p0 as e3_2,
                p1 as Map<*, *>,
                p2 as Map<*, *>,
                p3 as Activity
            )
            9 -> p2_2.a(
                receiver as p2_2, p0 as x_2, p1 as AppLovinAd, p2 as ViewGroup, p3 as Activity
            )
            10 -> Ce_2.e(
                receiver as Ce_2, p0 as ue_2, p1 as Context, p2 as we_2, p3 as Context
            )
            11 -> ub_2.a.b(
                receiver as oe_2,
                p0 as LevelPlayInitRequest,
                p1 as Context,
                p2 as g5_2,
                p3 as LevelPlayInitListener
            )
            12 -> KPBidLoader.a(
                receiver as KPBidLoader,
                p0 as String,
                p1 as KPBidRequestCallback,
                p2 as AdType,
                p3 as Context
            )
            // p1, a list, is passed before p0 here.
            13 -> SmaatoSdkRepository.c(
                receiver as SmaatoSdkRepository, p1 as List<*>, p0 as String, p2 as String, p3 as String
            )
            14 -> a8_2.o.z.z(
                receiver as ImageView, p0 as String, p1 as Bitmap, p2 as a8_2.s_2, p3 as com.taurusx.tax.x.a_2
            )
            // p0 is passed last in this call.
            15 -> YNManager.c(
                receiver as YNManager,
                p1 as YNManager.YNRequest,
                p2 as Activity,
                p3 as YNEnumPlacementType,
                p0 as String
            )
            else -> {
                // Reached for every kind not listed above. It fills the init request and the
                // masked-signals builders from the client and the config.
                val client = receiver as A0_2
                val initRequest = p0 as InitRequest.Builder
                val signals = p1 as MaskedSignals.Builder
                val compression = p2 as SignalCompressor
                val config = p3 as s0_2
                u_2.b(client.a)
                // The init request gets a zeroed IFA; the masked signals carry the encoded values.
                initRequest.setIfa("00000000-0000-0000-0000-000000000000")
                // The value from u_2.a(client.a) is turned into bytes, compressed with the
                // supplied compressor, then encoded before it is stored as the masked signals'
                // ifa.
                signals.setIfa(
                    Encoding.encode(
                        compression.compress(Bytes.of(u_2.a(client.a)))
                    )
                )
                // The vendor value is added only when it is neither null nor empty, using the same
                // bytes, compress and encode chain.
                val vendorId = config.n.b as String?
                if (!TextUtils.isEmpty(vendorId)) {
                    signals.setIfv(
                        Encoding.encode(
                            compression.compress(Bytes.of(vendorId))
                        )
                    )
                }
                return
            }
        }
    }
}
