/*
 * Turns JSON text into objects of a given class and back, asking the injected provider for its
 * engine again on each call.
 */
package persistence

import Ll.a_2
import ml.M_2
import nl.e_2

internal class JsonParserImpl(
    private val jsonProvider: a_2<M_2>,
) : JsonParser {
    override fun <T> fromJson(type: Class<T>?, json: String): T {
        val jsonEngine = jsonProvider.get()
        return jsonEngine.c<T>(type, e_2.a, null).a(json)
    }

    override fun <T> toJson(clazz: Class<T>, value: T): String {
        val jsonEngine = jsonProvider.get()
        return jsonEngine.b<T>(clazz, e_2.a).c(value)
    }
}
