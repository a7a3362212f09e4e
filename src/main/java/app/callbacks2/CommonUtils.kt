/*
 * Small standalone helpers for ad reporting, view setup, parsing, string building and logging; no
 * top-level state is kept. Three of them together fill a ReportingEvent: createReportingEvent sets
 * its type, initEvent stamps the time, format and platform, and applyAdIdentifiers copies the
 * session, campaign and config ids from an Ad. The rest build strings with StringBuilder, write
 * pairs into maps, do integer arithmetic or wrap parsed output.
 */
package app.callbacks2

import adviews.KPAdView
import amviews.KPAdViewAm
import android.net.Uri
import android.widget.LinearLayout
import android.widget.Space
import builders.AdapterBuilder
import checks.ResultUtils
import com.google.common.collect.ImmutableList
import com.inmobi.media.m1_2
import com.inmobi.media.xi_2
import com.inmobi.media.y9
import com.kpadplayer.general.utils.KPLogger
import consumers.BuilderConsumer
import net.pubnative.lite.sdk.analytics.ReportingEvent
import net.pubnative.lite.sdk.models.Ad
import parsing.PurchaseStorage
import parsing.StreamParser
import parsing.WhirlpoolHash
import results.EmptyResult
import sg.bigo.ads.p.a_2
import java.io.File
import java.util.HashMap

fun initEvent(reportingEvent: ReportingEvent, adFormat: String, platform: String) {
    // The timestamp is wall-clock milliseconds, read at the moment of the call.
    reportingEvent.timestamp = System.currentTimeMillis()
    reportingEvent.adFormat = adFormat
    reportingEvent.platform = platform
}

fun applyAdIdentifiers(ad: Ad, reportingEvent: ReportingEvent) {
    reportingEvent.impId = ad.sessionId
    reportingEvent.campaignId = ad.campaignId
    reportingEvent.configId = ad.configId
}

fun sumFour(a: Int, b: Int, c: Int, d: Int) = a + b + c + d

fun applyAdapter(builder: AdapterBuilder, kpAdView: KPAdView?) {
    // Only a KPAdViewAm supplies an adapter; for null or any other view, the builder is left
    // untouched.
    if (kpAdView is KPAdViewAm) {
        builder.setAdapter(kpAdView.adapter)
    }
}

/**
 * Items handed to BuilderConsumer are gathered into a Guava ImmutableList, which is built after
 * parse returns and then wrapped in WhirlpoolHash.
 */
fun collectBytesToList(parser: StreamParser, buffer: ByteArray, size: Int): WhirlpoolHash {
    val builder = ImmutableList.builder<Any>()
    parser.parse(buffer, 0, size, PurchaseStorage.DEFAULT, BuilderConsumer(builder, 1))
    return WhirlpoolHash(builder.build())
}

fun mapIntToCode(value: Int): Int = when (value) {
    1 -> 1
    2 -> 2
    3 -> 3
    4 -> 4
    5 -> 5
    else -> throw NullPointerException()
}

/**
 * Multiplies before dividing, with integer truncation: value 7, scale 3, divisor 2 and offset 1
 * give 21 / 2 = 10, plus 1 = 11. A divisor of 0 throws ArithmeticException, and large products
 * overflow Int.
 */
fun scaleAndOffset(value: Int, scale: Int, divisor: Int, offset: Int): Int = value * scale / divisor + offset

/**
 * Adds the seed to the list's hashCode and multiplies by prime: an empty list (hash 1) with seed 2
 * and prime 31 gives 93. Overflow wraps silently.
 */
fun hashWithList(seed: Int, prime: Int, list: List<*>): Int = (list.hashCode() + seed) * prime

fun hashWithMap(seed: Int, prime: Int, map: Map<*, *>): Int = (map.hashCode() + seed) * prime

fun createEmptyResult(response: Any?): EmptyResult {
    // validate runs first, so if it throws, no EmptyResult is created.
    ResultUtils.validate(response)
    return EmptyResult()
}

/**
 * offset counts back from the end, so 1 returns the last element; 0, or an offset larger than the
 * size, throws IndexOutOfBoundsException.
 */
fun getFromEnd(offset: Int, list: ArrayList<Any?>): Any? = list[list.size - offset]

/**
 * Keeps the characters from index endPadding up to length minus startPadding: "abcdef" with
 * startPadding 1 and endPadding 2 gives "cde".
 */
fun trimEnds(startPadding: Int, endPadding: Int, s: String): String = s.substring(endPadding, s.length - startPadding)

fun appendInt(value: Int, prefix: String) = StringBuilder(prefix).append(value).toString()

fun concatParts(value: Int, prefix: String, first: String, second: String, suffix: String) = StringBuilder(prefix).append(value).append(first).append(second).append(suffix).toString()

fun appendUri(uri: Uri, prefix: String) = StringBuilder(prefix).append(uri).toString()

fun appendFile(file: File, prefix: String) = StringBuilder(prefix).append(file).toString()

fun classNameWith(number: Number, prefix: String) = number::class.java.name.plus(prefix)

fun appendXi(value: String, expression: String, prefix: String, xi: xi_2): String = StringBuilder(prefix).append(xi).toString()

fun appendListAndChar(stringBuilder: StringBuilder, list: List<*>, closeChar: Char) = stringBuilder.append(list).append(closeChar).toString()

/**
 * Returns the StringBuilder itself rather than a String, so the caller can keep appending.
 */
fun buildStringWithInts(value: Int, second: Int, prefix: String, separator: String, suffix: String) = StringBuilder(prefix).append(value).append(separator).append(second).append(suffix)

fun buildStringWithInt(value: Int, prefix: String, suffix: String) = StringBuilder(prefix).append(value).append(suffix)

fun buildStringWithXi(value: String, expression: String, prefix: String, xi: xi_2, suffix: String) = StringBuilder(prefix).append(xi).append(suffix)

fun createReportingEvent(eventType: String): ReportingEvent {
    val event = ReportingEvent()
    event.eventType = eventType
    return event
}

/**
 * The width, height and weight are wrapped in LinearLayout.LayoutParams before space is passed to
 * rows.addView.
 */
fun addSpace(width: Int, height: Int, weight: Float, rows: a_2, space: Space) = rows.addView(space, LinearLayout.LayoutParams(width, height, weight))

/**
 * keyA receives stringMapA and keyB receives stringMapB; if the two keys are equal, the second
 * write wins.
 */
fun putIntPair(stringMapA: Int, stringMapB: Int, keyA: String, keyB: String, map: HashMap<String, Int>) {
    map[keyA] = stringMapA
    map[keyB] = stringMapB
}

/**
 * The exception message is appended after whatever builder already holds; a null message appends
 * the text "null".
 */
fun logError(e: Exception, builder: StringBuilder, tag: String) {
    builder.append(e.message)
    KPLogger.e(
        tag,
        builder.toString()
    )
}

/**
 * The message text is bundle followed by the string form of m, passed to y.c under key.
 */
fun sendMessage(bundle: String, m: m1_2, y: y9, key: String) {
    y.c(
        key,
        StringBuilder(bundle).append(m).toString()
    )
}

fun putStringAndIntPair(keyA: String, valueA: String, map: MutableMap<String, String>, keyB: String, valueB: Int) {
    map[keyA] = valueA
    // valueB is stored as its decimal string because the map holds only strings; if keyB equals
    // keyA, this write replaces valueA.
    map[keyB] = valueB.toString()
}
