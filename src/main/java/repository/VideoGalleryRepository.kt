package repository

import callbacks.ParseCallback
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import json.JsonParser
import jwplayer.JwPlayerApi
import network.ResponseParser
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The gallery's data: JW's delivery API ([api]) for playlists and media, and the gallery's config
 * at [configUrl].
 */
class VideoGalleryRepository(
    val api: JwPlayerApi,
    val parser: JsonParser,
    retrofit: Retrofit,
    private val configUrl: String,
) {
    private interface ConfigApi {
        @GET
        fun getConfig(@Url url: String): Call<ResponseBody>
    }

    private val configApi = retrofit.create(ConfigApi::class.java)

    @Volatile
    private var config: ConfigResponse? = null

    /** The config, fetched once; without a config URL the gallery has none. */
    fun getConfig(): ConfigResponse =
        config ?: if (configUrl.isBlank()) ConfigResponse() else ResponseParser.parse(configApi.getConfig(configUrl), parser, ConfigResponse::class.java, ParseCallback(19)).also { config = it }
}
