/*
 * Bundles many small interface implementations into one object. Every logging overload funnels
 * into printLog, which builds the text with formatMessage and writes it to Android's log under the
 * tag "BidMachineLog" at debug (3), warn (5) or error (6) level. The codec list delegates to
 * MediaCodecList, the bitmap pool allocates fresh bitmaps and recycles returned ones instead of
 * keeping them, the disk cache stores nothing, and the clock reads System.currentTimeMillis.
 * Several track and format methods throw UnsupportedOperationException, a few return fixed values,
 * and the rest are empty.
 */
package media.logging

import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.support.v4.media.session.q_2
import android.util.Log
import androidx.core.view.x_2
import androidx.media3.common.o0_2
import bitmap.BitmapPool
import cachekey.MediaSourceRequest
import clock.Clock
import clock.CollectorContinuation
import codec.CodecList
import com.explorestack.protobuf.e2_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType
import diskcache.DiskCache
import extractor.MediaCodecCallback
import extractor.MediaFormatHolder
import extractor.MediaTrack
import logevent.EventLogger
import logevent.LogEvent
import logger.Logger
import logmessage.LogMessageSupplier
import session.SessionListener
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap
import org.json.JSONObject

open class BidMachineLogger : e2_2, ISAdQualityAdListener, SessionListener, Clock, EventLogger, OnUserEarnedRewardListener, MediaCodecCallback, BitmapPool, x_2, CodecList, o0_2, DiskCache, Logger {

    companion object {
        @JvmField
        var instance: BidMachineLogger? = null

        @JvmStatic
        fun copyMapToJson(map: HashMap<*, *>?, original: JSONObject) {
            // Copies only String and Int values into the given JSONObject in place, overwriting
            // keys already present; other value types and a null map are skipped. Each key is cast
            // to String?, so a non-string key throws ClassCastException. Example: {a="x", b=2,
            // c=true} adds a and b but not c.
            map?.entries?.forEach { entry ->
                val key = entry.key as String?
                val value = entry.value
                if (value is String) {
                    original.put(key, value)
                } else if (value is Int) {
                    original.put(key, value.toInt())
                }
            }
        }
    }

    // Messages longer than 1000 characters are written in chunks of 1000.
    fun printLog(level: Int, tag: Any?, message: String?, supplier: LogMessageSupplier?, throwable: Throwable?) {
        val msg = formatMessage(tag, message, supplier, throwable)
        // Example: a 2500-character message gives parts = (2500 + 999) / 1000 = 3, printed as
        // characters 0–1000, 1000–2000 and 2000–2500; a message of exactly 1000 characters is
        // printed in one call.
        if (msg.length > 1000) {
            val parts = (msg.length + 999) / 1000
            for (i in 0 until parts) {
                val start = i * 1000
                val end = minOf(msg.length, start + 1000)
                Log.println(level, "BidMachineLog", msg.substring(start, end))
            }
        } else {
            Log.println(level, "BidMachineLog", msg)
        }
    }

    override fun warn(tag: Any?, throwable: Throwable?) = printLog(5, tag, null, null, throwable)

    override fun adClosed(s: String?, adType: ISAdQualityAdType?) {
        adType?.value
        adType?.name
    }

    override fun adDisplayed(s: String?, adType: ISAdQualityAdType?) {
        adType?.value
        adType?.name
    }

    override fun b(v: Int) {}

    override fun isFeatureRequired(feature: String?, capabilities: MediaCodecInfo.CodecCapabilities?) = false

    override fun debug(tag: Any?, message: String?) = printLog(3, tag, message, null, null)

    override fun error(s: String?) = printLog(6, null, s, null, null)

    override fun endTracks() = throw UnsupportedOperationException()

    override fun warn(s: String?) = printLog(5, null, s, null, null)

    override fun setFormatHolder(u: MediaFormatHolder?) = throw UnsupportedOperationException()

    override fun getCodecCount() = MediaCodecList.getCodecCount()

    override fun getCodecInfoAt(index: Int) = MediaCodecList.getCodecInfoAt(index)

    /**
     * Returned bitmaps are recycled at once rather than kept, so get and getDirty always allocate
     * a new bitmap.
     */
    override fun put(bitmap: Bitmap) = bitmap.recycle()

    override fun warn(throwable: Throwable?) = printLog(5, null, null, null, throwable)

    override fun isFeatureSupported(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        // True only for the secure-playback feature on video/avc; because the literals are on the
        // left of equals, null arguments simply give false.
        return "secure-playback" == name && "video/avc" == mimeType
    }

    override fun j(v1: Int, v2: Int, v3: Int, v4: Int) {}

    /**
     * Acts as an empty cache: every lookup misses and put stores nothing.
     */
    override fun get(request: MediaSourceRequest?): File? = null

    override fun error(tag: Any?, supplier: LogMessageSupplier?) = printLog(6, tag, null, supplier, null)

    override fun put(request: MediaSourceRequest?, e: q_2?) {}

    override fun debug(tag: Any?, supplier: LogMessageSupplier?) = printLog(3, tag, null, supplier, null)

    override fun now(): CollectorContinuation {
        val millis = System.currentTimeMillis()
        // floorDiv and mod keep nanos in 0..999999999 even before the epoch: 1500 ms gives 1 s and
        // 500000000 ns, and -1 ms gives -1 s and 999000000 ns.
        val seconds = millis.floorDiv(1000L)
        val nanos = millis.mod(1000L) * 1000000L
        // Seconds outside the supported range clamp to MIN or MAX instead of being passed to
        // fromEpochSeconds.
        return when {
            seconds < -31557014167219200L -> CollectorContinuation.MIN
            seconds > 31556889864403199L -> CollectorContinuation.MAX
            else -> CollectorContinuation.fromEpochSeconds(seconds, nanos.toInt())
        }
    }

    override fun onUserEarnedReward(item: RewardItem?) {}

    override fun get(width: Int, height: Int, config: Bitmap.Config) = Bitmap.createBitmap(width, height, config)

    override fun debug(supplier: LogMessageSupplier?) = printLog(3, null, null, supplier, null)

    override fun error(throwable: Throwable?) = printLog(6, null, null, null, throwable)

    override fun s() {}

    override fun secureDecodersExplicit() = false

    override fun error(supplier: LogMessageSupplier?) = printLog(6, null, null, supplier, null)

    override fun track(v1: Int, v2: Int): MediaTrack = throw UnsupportedOperationException()

    override fun u() = true

    override fun warn(tag: Any?, supplier: LogMessageSupplier?) = printLog(5, tag, null, supplier, null)

    override fun onContextNotAttached() = printLog(5, "SessionManager", "Context not attached", null, null)

    /**
     * The event goes to printLog in the supplier slot, so its text comes from supplier.get().
     */
    override fun warn(event: LogEvent?) = printLog(5, null, null, event, null)

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config) = Bitmap.createBitmap(width, height, config)

    fun formatMessage(tag: Any?, message: String?, supplier: LogMessageSupplier?, throwable: Throwable?): String {
        val sb = StringBuilder()
        if (tag != null) {
            sb.append("[").append(tag).append("] ")
        }
        // A non-null message takes precedence over the supplier; if the supplier's get() yields
        // null, StringBuilder appends the text "null".
        if (message != null) {
            sb.append(message)
        } else if (supplier != null) {
            sb.append(supplier.get() as String?)
        }
        if (throwable != null) {
            // The newline is added only when a tag or text comes before the stack trace, so a bare
            // throwable starts without a blank line.
            if (sb.isNotEmpty()) {
                sb.append("\n")
            }
            val sw = StringWriter(256)
            val pw = PrintWriter(sw, false)
            throwable.printStackTrace(pw)
            pw.flush()
            sb.append(sw.toString())
        }
        return sb.toString()
    }

    override fun debug(message: String?) = printLog(3, null, message, null, null)

    override fun e(v1: Int, v2: Int, v3: Int, v4: Boolean) {}

    override fun error(tag: Any?, throwable: Throwable?) = printLog(6, tag, null, null, throwable)
}
