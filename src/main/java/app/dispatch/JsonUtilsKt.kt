/*
 * Bridges org.json values and plain Kotlin collections, normalizes URL strings, coerces loose
 * values to typed primitives with a fallback, and wraps Base64 coding, handing most conversion and
 * decoding to CoroutineLogTags. The JSON converters walk arrays or lists themselves and pass
 * objects or maps to CoroutineLogTags. toUri runs a string through decodeUrl, which first asks
 * isUrl whether to leave it alone.
 */
package app.dispatch

import android.net.Uri
import android.util.Base64

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

val defaultFlag = 0

private val lowerHexChars = "0123456789abcdef".toCharArray()

private val upperHexChars = "0123456789ABCDEF".toCharArray()

@Throws(IOException::class)
fun write(inputStream: InputStream, outputStream: OutputStream, bufferSize: Int = 1024): Long {
    var bytesCopied = 0L
    val buffer = ByteArray(bufferSize)
    var bytes = inputStream.read(buffer)
    
    while (bytes > 0) {
        outputStream.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = inputStream.read(buffer)
    }
    
    return bytesCopied
}

/**
 * JSONObject.NULL becomes null, and array elements that end up null are dropped, so [1, null, 2]
 * yields the two-element list [1, 2]; objects go to CoroutineLogTags.toMap.
 */
fun Any?.toPlainValue(): Any? {
    if (this == null) return null
    if (this == JSONObject.NULL) return null
    
    return when (this) {
        is JSONObject -> CoroutineLogTags.toMap(this)
        is JSONArray -> {
            val list = mutableListOf<Any?>()
            val count = length()
            for (i in 0 until count) {
                val child = opt(i).toPlainValue()
                if (child != null) {
                    list.add(child)
                }
            }
            list
        }
        else -> this
    }
}

/**
 * Null list elements are skipped because put only runs on a non-null converted value; values that
 * are neither lists nor maps pass through unchanged.
 */
fun Any?.toJsonValue(): Any? = when (this) {
    null -> null
    is List<*> -> JSONArray().also { array ->
        forEach { value ->
            value.toJsonValue()?.also(array::put)
        }
    }
    is Map<*, *> -> CoroutineLogTags.toJsonObject(this)
    else -> this
}

fun String?.toUri(): Uri? = runCatching {
    Uri.parse(decodeUrl())
}.getOrNull()

fun String?.isUrl(): Boolean {
    if (!isNullOrEmpty()) {
        val isValidUrl = runCatching {
            URL(this)
            true
        }.getOrNull()
        if (isValidUrl != null && isValidUrl) {
            return true
        }
        return false
    }
    return false
}

/**
 * Strings that already parse as a URL come back untouched; others are form-decoded as UTF-8, so
 * "a%20b+c" becomes "a b c", and a malformed escape returns the input as is.
 */
fun String?.decodeUrl(): String? {
    return if (this != null && isNotEmpty()) {
        if (isUrl()) {
            this
        } else {
            try {
                URLDecoder.decode(this, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                this
            } catch (e: IllegalArgumentException) {
                this
            }
        }
    } else {
        null
    }
}

fun Any?.toBooleanOrDefault(default: Boolean? = null): Boolean? = CoroutineLogTags.booleanConverter(this, default)

fun Any?.toDoubleOrDefault(default: Double? = null): Double? = CoroutineLogTags.doubleConverter(this, default)

fun Any?.toFloatOrDefault(default: Float? = null): Float? = CoroutineLogTags.floatConverter(this, default)

fun Any?.toIntOrDefault(default: Int? = null): Int? = CoroutineLogTags.intConverter(this, default)

fun Any?.toLongOrDefault(default: Long? = null): Long? = CoroutineLogTags.longConverter(this, default)

fun Any?.toStringOrDefault(default: String? = null): String? = CoroutineLogTags.stringConverter(this, default)

fun executeIfNotNull(value: Any?, action: ValueConsumer) {
    if (value != null) {
        action.execute(value)
    }
}

// Function to encode ByteArray to Base64 String
fun encodeToStringBase64(bytes: ByteArray, flags: Int = Base64.NO_WRAP): String? {
    // Any encoder exception becomes null; NO_WRAP by default keeps the output on one line.
    return runCatching {
        Base64.encodeToString(bytes, flags)
    }.getOrNull()
}

fun decodeBase64(bytes: ByteArray, flag: Int = Base64.NO_WRAP): ByteArray = CoroutineLogTags.decodeBytes(flag, bytes)

fun decodeBase64ToString(bytes: ByteArray, flag: Int = Base64.NO_WRAP): String = CoroutineLogTags.decodeBytesToString(flag, bytes)

fun decodeBase64(base64: String, flag: Int = Base64.NO_WRAP): ByteArray = CoroutineLogTags.decodeString(flag, base64)

/**
 * Unlike the String overload of decodeBase64, this turns the text into UTF-8 bytes first and
 * reuses the byte-array decoder.
 */
fun decodeBase64ToString(data: String, flag: Int = Base64.NO_WRAP): String = 
    CoroutineLogTags.decodeBytesToString(flag, data.toByteArray(charset = Charsets.UTF_8))

inline fun <reified T> sort(list: CopyOnWriteArrayList<T>, comparator: Comparator<T>) {
    // Sorts the list's contents in place as one atomic update.
    list.sort(comparator)
}
