/*
 * Small helpers for zero checks, log and text building, map writes and parsing. The check
 * functions treat the Int 0 as the failing case and throw NullPointerException. The text helpers
 * append their pieces in argument order through StringBuilder, which writes a null piece as
 * "null". The map helpers put values in call order, so a repeated key keeps the later value.
 */
package app.concurrent2

import base.IconEntry
import collections.ListUtils
import com.inmobi.media.e2_2
import com.inmobi.media.i2_2
import com.inmobi.media.m1_2
import com.inmobi.media.y9
import diagnostics.Logger
import entries.NamedEntry
import kotlin.jvm.internal.s_2
import media.StoredMetadata
import media.StoredMetadataMap
import schema.SchemaType
import text.StringUtils
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.regex.Matcher

/**
 * Any nonzero value, positive or negative, returns normally.
 */
fun checkNotZero(v: Int) {
    if (v == 0) {
        val e = NullPointerException()
        s_2.i(e, s_2::class.java.name)
        throw e
    }
}

fun checkNotZeroWithMessage(v: Int, message: String) {
    if (v == 0) {
        val e = NullPointerException(s_2.h(message))
        s_2.i(e, s_2::class.java.name)
        throw e
    }
}

fun throwIfNullArgument(v: Int, argName: String) {
    if (v == 0) {
        // The message is the argument name followed by the fixed suffix, for example "id must not
        // be null".
        val e = NullPointerException(StringUtils.concat(argName, " must not be null"))
        s_2.i(e, s_2::class.java.name)
        throw e
    }
}

/**
 * The number is appended after the prefix, so "count=" and 3 log "count=3".
 */
fun logStringAndInt(prefix: String, n: Int) {
    Logger.log(StringBuilder(prefix).append(n).toString())
}

fun logConcatenated(prefix: String, s: String?) {
    Logger.log(StringBuilder(prefix).append(s).toString())
}

fun sendConcatenatedLog(prefix: String, id: m1_2?, target: y9, key: String) {
    target.a(key, StringBuilder(prefix).append(id).toString())
}

fun sendConcatenatedValue(prefix: String, v: String?, target: y9, key: String) {
    target.b(key, StringBuilder(prefix).append(v).toString())
}

/**
 * Only 1 to 9 have names. Any other value, such as 0 or 10, throws NullPointerException.
 */
fun alignmentName(v: Int): String = when (v) {
    1 -> "NONE"
    2 -> "LEFT"
    3 -> "TOP"
    4 -> "RIGHT"
    5 -> "BOTTOM"
    6 -> "BASELINE"
    7 -> "CENTER"
    8 -> "CENTER_X"
    9 -> "CENTER_Y"
    else -> throw NullPointerException()
}

fun StringBuilder.appendThree(a: String?, b: String?, c: String?) {
    append(a); append(b); append(c)
}

fun StringBuilder.appendFour(a: String?, b: String?, c: String?, d: String?) {
    append(a); append(b); append(c); append(d)
}

/**
 * The receiver goes after rest, so 42L.concatLong("id=") gives "id=42".
 */
fun Long.concatLong(rest: String): String =
    StringBuilder(rest).append(this).toString()

/**
 * Appends to the builder it is given, so the returned text also includes anything already in that
 * builder.
 */
fun appendStringAndInt(x: Int, s: String?, builder: StringBuilder): String {
    builder.append(s)
    builder.append(x)
    return builder.toString()
}

fun StringBuilder.appendObjectThenString(o: Any?, s2: String?): String {
    append(o)
    append(s2)
    return toString()
}

fun StringBuilder.appendBoolThenString(z: Boolean, s2: String?): String {
    append(z)
    append(s2)
    return toString()
}

fun buildStringWithEvent(value: String?, name: String, prefix: String, event: e2_2?): String {
    // Calls s_2.d with value and name before the result is built. The event only goes after the
    // prefix.
    s_2.d(value, name)
    val sb = StringBuilder(prefix).append(event)
    return sb.toString()
}

fun buildStringWithNotice(value: String?, name: String, prefix: String, notice: i2_2?): String {
    s_2.d(value, name)
    val sb = StringBuilder(prefix).append(notice)
    return sb.toString()
}

fun String.concatFour(b: String?, c: String?, d: String?): String {
    val sb = StringBuilder(this).append(b).append(c).append(d)
    return sb.toString()
}

fun concatToBuilder(a: String, b: String?, c: String?): StringBuilder =
    StringBuilder(a).append(b).append(c)

fun checkedEntry(checked: SchemaType?, name: String, entryName: String, type: SchemaType, optional: Boolean): NamedEntry {
    s_2.e(checked, name)
    return NamedEntry(entryName, type, optional)
}

fun readExoLength(ds: StoredMetadata): Long {
    // The bytes stored under "exo_len" are read as a big-endian long from the first eight bytes. A
    // missing entry gives -1, and fewer than eight bytes throws BufferUnderflowException.
    val bytes = (ds as StoredMetadataMap).values.get("exo_len") as ByteArray?
    return if (bytes != null) ByteBuffer.wrap(bytes).getLong() else -1L
}

/**
 * A group that did not take part in the match is null and fails the !! check. With radix 16, "ff"
 * parses to 255.
 */
fun Matcher.parseGroupInt(x: Int, radix: Int): Int =
    Integer.parseInt(group(x)!!, radix)

/**
 * With receiver 2, base 3, rate 4 and elapsed 30, the result is 30 - (3 + 2) * 4 = 10.
 */
fun Int.subtractScaledSum(base: Int, rate: Int, elapsed: Int): Int =
    elapsed - (base + this) * rate

fun putMixedPair(map: HashMap<String?, Any?>, key1: String?, v1: Int?, v2: Int, key2: String?) {
    // The boxed v1 may be null and is stored as null. If both keys are equal, v2 replaces it.
    map.put(key1, v1)
    map.put(key2, v2)
}

fun putIntPair(v1: Int, v2: Int, key1: String, key2: String, map: HashMap<String, Int>) {
    map.put(key1, v1)
    map.put(key2, v2)
}

// Stores v under both keys and hands back the second number.
fun putIntBothKeys(v: Int, win: Int, key1: String, key2: String, map: HashMap<String, Int>): Int? {
    map.put(key1, v)
    map.put(key2, v)
    return win
}

fun makeSingletonMap(key: String, value: String): Map<String, String> {
    // Builds a map holding exactly one entry, from key to value.
    return ListUtils.mapOf(IconEntry(key, value))
}
