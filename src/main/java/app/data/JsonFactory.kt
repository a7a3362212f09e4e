package app.data

import com.squareup.moshi.Moshi

/** Turns the ad events' data objects into JSON with their generated Moshi adapters. */
class JsonFactory(private val moshi: Moshi) {

    fun <T> toJson(type: Class<T>, value: T): String = moshi.adapter(type).toJson(value)

    companion object {
        private val instance = JsonFactory(Moshi.Builder().build())

        @JvmStatic
        fun default(): JsonFactory = instance
    }
}
