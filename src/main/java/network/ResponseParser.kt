package network

import callbacks.ParseCallback
import json.JsonParser
import okhttp3.ResponseBody
import retrofit2.Call

object ResponseParser {
    /** Runs [call] and reads its body as [type]; a failed request throws [callback]'s error. */
    fun <T> parse(call: Call<ResponseBody>, parser: JsonParser, type: Class<T>, callback: ParseCallback): T {
        val response = call.execute()
        val body = response.body()?.string()
        if (!response.isSuccessful || body == null) throw callback.error(call.request().url.toString(), response.code())
        return parser.parse(type, body) ?: throw callback.error(call.request().url.toString(), response.code())
    }
}
