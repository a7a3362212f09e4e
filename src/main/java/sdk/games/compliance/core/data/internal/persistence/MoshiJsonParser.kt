/*
 * Turns values into JSON and back through one Moshi instance, looking up the adapter for the given
 * type on each call.
 */
package sdk.games.compliance.core.data.internal.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/** [JsonParser] over Moshi; classes without a generated adapter are read by reflection. */
class MoshiJsonParser(moshi: Moshi) : JsonParser {
    /**
     * addLast puts the reflective factory after any adapters already registered, so those win and
     * reflection is only the fallback.
     */
    private val moshi = moshi.newBuilder().addLast(KotlinJsonAdapterFactory()).build()

    override fun <T> serialize(type: Type, value: T): String = adapter<T>(type).toJson(value)

    override fun <T> fromJson(json: String, type: Type): T? = adapter<T>(type).fromJson(json)

    private fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
