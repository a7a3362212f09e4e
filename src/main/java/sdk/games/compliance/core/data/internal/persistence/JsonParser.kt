package sdk.games.compliance.core.data.internal.persistence

import java.lang.reflect.Type

/** JSON to objects and back, for the stored config and the pages' data. */
interface JsonParser {
    fun <T> serialize(type: Type, value: T): String
    fun <T> fromJson(json: String, type: Type): T?
}
