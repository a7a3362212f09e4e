package app.events

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Posts the realtime ad events: one JSON object of the event's fields to a host's URL. */
class NetworkingService {
    /** The host answered with an HTTP error. */
    class HttpException(val url: String, val code: Int) : IOException("POST $url: HTTP $code")

    suspend fun post(url: String, data: Map<String, String?>) = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(JSONObject(data).toString().toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            if (code !in 200..299) throw HttpException(url, code)
        } finally {
            connection.disconnect()
        }
    }
}
