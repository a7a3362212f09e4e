/*
 * Implements many unrelated listener interfaces in one class. Each override casts target to the
 * type it needs and forwards to it, and kind picks the branch where two receivers share an
 * interface. Invoking an interface whose target type does not match throws ClassCastException.
 * Besides forwarding, it clamps a time to an index range, buffers and conditionally emits event
 * batches, and posts a gzip-compressed JSON payload over HTTP, mapping the outcome to a
 * BackendResponse.
 */
package app.games

import Ao.DispatchListener
import Bm.MetricCallback
import Bm.MetricEvent
import Cm.UpdatePriority
import P7.SchedulerConfig
import Q9.EncodingException
import S9.EncoderConfig
import S9.JsonEncoder
import Jr.BackendResponse
import Zm.EventSender
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.google.android.gms.tasks.OnSuccessListener
import com.inmobi.media.F1_2
import g6.BackendRequest
import j2.TimeUtil
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import android.app.Application
import android.content.Intent
import android.util.Log
import net.pubnative.lite.sdk.DeviceInfo
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.TopicManager
import net.pubnative.lite.sdk.api.RequestManager
import net.pubnative.lite.sdk.contentinfo.AdFeedbackActivity
import net.pubnative.lite.sdk.contentinfo.AdFeedbackView
import net.pubnative.lite.sdk.db.OnDatabaseResetListener
import net.pubnative.lite.sdk.models.AdRequest
import net.pubnative.lite.sdk.models.AdRequestFactory
import net.pubnative.lite.sdk.mraid.MRAIDView
import net.pubnative.lite.sdk.provider.TopicProvider
import net.pubnative.lite.sdk.utils.HyBidAdvertisingId
import net.pubnative.lite.sdk.utils.browser.BrowserActivity
import app.billing.io.DispatchFunction
import un.Compression
import wn.AdViewHost
import wn.ComplianceConfig
import wn.EventBatch
import y7.LogResponseParser
import zp.MathUtils
import tn.EventStore
import x7.TransportConfig
import mm.ConfigHolder
import p2.VerificationProvider
import jq.MediaCallback

/**
 * target and kind are fixed at construction, so an instance must only be registered for interfaces
 * whose expected target type matches.
 */
class MultiCallback(val target: Any, val kind: Int) : OnSuccessListener<Any?>, DispatchListener,
    HyBidAdvertisingId.Listener,
    OnDatabaseResetListener, TopicProvider.Callback, AdRequestFactory.Callback,
    MRAIDView.OnExpandCreativeFailListener, BrowserActivity.WebViewCloseListener,
    UpdatePriority, VerificationProvider,
    MaxAdRevenueListener, MetricCallback {
    /**
     * Computes timeUs × multiplier / 1,000,000 and bounds it to 0..maxCount-1 through
     * TimeUtil.constrain. For example, 2,500,000 µs with multiplier 30 gives 75, which is kept
     * when maxCount is 100. Multiplying first keeps precision, but it can overflow for very large
     * products.
     */
    override fun positionAt(timeUs: Long): Long {
        val config = target as SchedulerConfig
        return TimeUtil.constrain(timeUs * config.multiplier / 1000000L, 0L, config.maxCount - 1L)
    }

    /**
     * Every batch is stored in host.items. It is emitted only when startTime equals
     * -9223372036854775807 or the batch timestamp is at or after startTime. For example, with
     * startTime 1000, a batch at 999 is kept but not emitted, and one at 1000 is emitted.
     */
    override fun accept(adaptationPayload: Any?) {
        val batch = adaptationPayload as EventBatch
        val host = target as AdViewHost
        var timestamp = batch.timestamp
        var encodings = batch.events
        var urlProvider = Compression.compress(batch.extras, encodings)
        var requestauction = ComplianceConfig(timestamp, urlProvider)
        host.items.add(requestauction)
        var Openauction = host.startTime;
        if (Openauction == -9223372036854775807L || batch.timestamp >= Openauction) {
            host.emit(requestauction)
        }
    }

    override fun onMetric(value: Long, event: MetricEvent) {
        EventSender.send(value, event, (target as EventStore).sink)
    }

    @Throws(IOException::class)
    fun sendRequest(request: BackendRequest): BackendResponse {
        val config = target as TransportConfig
        if (Log.isLoggable(MathUtils.tag("CctTransportBackend"), 4)) {
            String.format("Making request to: %s", request.url)
        }
        val connection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30,000 ms, while the read timeout comes from
        // config.readTimeout.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(config.readTimeout)
        connection.setDoOutput(true)
        // Redirects are not followed, so 301, 302 and 307 reach the code below and are returned
        // with their Location.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        var apiKey = request.apiKey;
        if (apiKey != null) {
            // The API key header is added only when the request carries a key.
            connection.setRequestProperty("X-Goog-Api-Key", apiKey as String);
        }
        try {
            var outputStream = connection.getOutputStream();
            outputStream.use { output ->
                GZIPOutputStream(output).use {
                    var dataEncoder = config.encoder;
                    var payload = request.payload;
                    var writer = BufferedWriter(OutputStreamWriter(it));
                    var encoderConfig = dataEncoder.target as EncoderConfig
                    // A fresh JsonEncoder is built for each request from config.encoder's target,
                    // which must be an EncoderConfig.
                    var encoder = JsonEncoder(
                        writer,
                        encoderConfig.objectEncoders,
                        encoderConfig.valueEncoders,
                        encoderConfig.fallbackEncoder,
                        encoderConfig.ignoreNullValues
                    )
                    encoder.encode(payload)
                    encoder.finish();
                    // Flushing the BufferedWriter before the GZIPOutputStream closes pushes any
                    // buffered JSON into the compressed body. Closing the gzip stream then writes
                    // its trailer.
                    encoder.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException extend IOException, so their catches must
            // stay above the IOException catch to map to 500 rather than 400.
            MathUtils.tag("CctTransportBackend")
            return BackendResponse(500, null, 0)
        } catch (e: UnknownHostException) {
            MathUtils.tag("CctTransportBackend")
            return BackendResponse(500, null, 0)
        } catch (e: EncodingException) {
            MathUtils.tag("CctTransportBackend")
            return BackendResponse(400, null, 0)
        } catch (e: IOException) {
            MathUtils.tag("CctTransportBackend")
            return BackendResponse(400, null, 0)
        }
        // Reading the status is outside the try, so an IOException here propagates to the caller,
        // as @Throws declares.
        var responseCode = connection.responseCode;
        if (Log.isLoggable(MathUtils.tag("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", responseCode)
        }
        var contentType = connection.getHeaderField("Content-Type")
        var contentEncoding = connection.getHeaderField("Content-Encoding")
        MathUtils.debug(contentType, "CctTransportBackend", "Content-Type: %s");
        MathUtils.debug(contentEncoding, "CctTransportBackend", "Content-Encoding: %s");
        if (responseCode == 302 || responseCode == 301 || responseCode == 307)
            // Only these three codes return a URL. Any other non-200 code, such as 303 or 404,
            // returns a null URL and 0.
            return BackendResponse(responseCode, URL(connection.getHeaderField("Location")), 0);
        if (responseCode != 200)
            return BackendResponse(responseCode, null, 0);
        var inputStream = connection.inputStream;
        return inputStream.use {
            // Gzip decoding applies only when the response's Content-Encoding is exactly gzip;
            // otherwise the raw stream is read.
            var isGzip = "gzip" == connection.getHeaderField("Content-Encoding")
            var stream = if (isGzip) GZIPInputStream(it) else it
            stream.use { input ->
                var response = LogResponseParser.parse(BufferedReader(InputStreamReader(input)))
                // Only nextRequestMillis is kept from the parsed body.
                BackendResponse(responseCode, null, response.nextRequestMillis)
            }
        }
    }

    /**
     * The value must be a String. The holder passes itself and the value to its store's update.
     */
    override fun execute(t: Any?) {
        var value = t as String;
        var holder = target as ConfigHolder
        holder.store.update(holder, value)
    }

    override fun onAdRevenuePaid(it: MaxAd) {
        (target as DispatchFunction).invoke(it)
    }

    override fun onDatabaseReset() {
        HyBid.b(target as Application)
    }

    /**
     * kind 8 treats target as an AdFeedbackActivity, and every other kind treats it as an
     * AdFeedbackView.
     */
    override fun onExpandFailed() {
        when (kind) {
            8 -> {
                AdFeedbackActivity.a(target as AdFeedbackActivity)
            }

            else -> {
                AdFeedbackView.a(target as AdFeedbackView)
            }
        }
    }

    /**
     * Both arguments may be null and are forwarded unchanged.
     */
    override fun onHyBidAdvertisingIdFinish(advertisingId: String?, limitAdTracking: Boolean?) {
        DeviceInfo.a(target as DeviceInfo, advertisingId, limitAdTracking)
    }

    override fun onRequestCreated(request: AdRequest) {
        RequestManager.a(target as RequestManager, request)
    }

    override fun onResult(topics: List<*>?) {
        TopicManager.a(target as TopicManager, topics)
    }

    /**
     * kind 0 is the games path: the success value must be an Intent or null, and it goes to
     * IntentLauncher2. Any other kind forwards the raw value to F1_2.a with a MediaCallback
     * target.
     */
    override fun onSuccess(intent: Any?) {
        when (kind) {
            0 -> {
                (target as IntentLauncher2).invoke(intent as Intent?)
            }

            else -> {
                F1_2.a(target as MediaCallback, intent);
            }
        }

    }

    override fun onWebViewCloseRequested() {
        BrowserActivity.b(target as BrowserActivity)
    }
}
