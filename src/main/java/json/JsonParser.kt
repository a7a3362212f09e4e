/*
 * Wraps one Moshi instance, built with the Kotlin reflection adapter unless another is passed, and
 * converts between JSON text and objects. Each call asks Moshi for an adapter for the given type.
 */
package json

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** JSON to objects and back, over Moshi. */
class JsonParser(private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()) {
    /**
     * Returns whatever the adapter reads for the type, for example a Map for mapType().
     */
    fun fromJson(type: Type, json: String): Any? = moshi.adapter<Any>(type).fromJson(json)

    fun toJson(type: Type, value: Any?): String = moshi.adapter<Any>(type).toJson(value)

    /**
     * The cast is unchecked, so a wrong type surfaces only where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> parse(type: Class<T>, json: String): T? = fromJson(type, json) as T?

    fun <T> toJson(type: Class<T>, value: T): String = moshi.adapter(type).toJson(value)

    companion object {
        // Builds the type Map<String, Any> for reading any JSON object.
        fun mapType(): ParameterizedType =
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    }
}
