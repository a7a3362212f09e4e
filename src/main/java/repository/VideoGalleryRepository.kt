package repository

import callbacks.ParseCallback
import androidx.lifecycle.MutableLiveData
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import json.JsonParser
import jwplayer.JwPlayerApi
import network.ResponseParser
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The gallery's data: JW's delivery API ([api]) for playlists and media, and the gallery's config
 * at [configUrl].
 */
class VideoGalleryRepository(
    val api: JwPlayerApi,
    val parser: JsonParser,
    retrofit: Retrofit,
    private val configUrl: String,
) : AdsRepository {
    private interface ConfigApi {
        @GET
        fun getConfig(@Url url: String): Call<ResponseBody>
    }

    private val configApi = retrofit.create(ConfigApi::class.java)

    @Volatile
    private var config: ConfigResponse? = null

    /** Whether the player starts by itself: the last player config's autostart (the config's "autoplay"). */
    val enabledState = MutableLiveData<Boolean>()

    /** The config, fetched once; without a config URL the gallery has none. */
    fun getConfig(): ConfigResponse =
        config ?: if (configUrl.isBlank()) ConfigResponse() else ResponseParser.parse(configApi.getConfig(configUrl), parser, ConfigResponse::class.java, ParseCallback(19)).also { config = it }

    override suspend fun getConfig(refresh: Boolean): ConfigResponse = withContext(Dispatchers.IO) {
        if (refresh) config = null
        getConfig()
    }

    /** The player's config for [media]: its videos, from the one of [mediaId] on. */
    fun getPlayerConfig(media: MediaResponse, config: ConfigResponse, mediaId: String): PlayerConfig {
        val items = media.playlist.orEmpty().dropWhile { it.id != mediaId }.ifEmpty { media.playlist.orEmpty() }
        val autostart = config.autoplay ?: true
        enabledState.postValue(autostart)
        return PlayerConfig.Builder()
            .playlist(items.map {
                PlaylistItem.Builder().mediaId(it.id).title(it.title).image(it.thumbnail)
                    .file(it.sources?.firstOrNull()?.file).duration(it.duration?.toInt() ?: 0).build()
            })
            .autostart(autostart)
            .build()
    }
}
