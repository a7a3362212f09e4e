/*
 * Declares Retrofit calls fetching a playlist, one page of a playlist, or a single media item,
 * each returning the raw body unparsed.
 */
package jwplayer

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface JwPlayerApi {
    /**
     * Absolute URLs here override any Retrofit base URL; a null relatedMediaId leaves that query
     * parameter out.
     */
    @GET("https://cdn.jwplayer.com/v2/playlists/{playlistId}")
    fun getPlaylistPage(
        @Path("playlistId") playlistId: String,
        @Query("related_media_id") relatedMediaId: String?,
        @Query("page_offset") pageOffset: Int,
        @Query("page_limit") pageSize: Int,
    ): Call<ResponseBody>

    @GET("https://cdn.jwplayer.com/v2/playlists/{playlistId}")
    fun getPlaylist(
        @Path("playlistId") playlistId: String,
    ): Call<ResponseBody>

    @GET("https://cdn.jwplayer.com/v2/media/{mediaId}")
    fun getMedia(
        @Path("mediaId") mediaId: String,
    ): Call<ResponseBody>
}
