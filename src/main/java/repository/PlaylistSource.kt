package repository

import androidx.paging.PagingSource
import callbacks.ParseCallback
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import network.ResponseParser

/**
 * The items of playlist [playlistId] page by page (JW offsets start at 1); with [relatedMediaId]
 * the playlist is ordered for that video. [withAds] keeps the ad slots that the playlist holds.
 */
class PlaylistSource(
    private val repository: VideoGalleryRepository,
    private val playlistId: String,
    private val relatedMediaId: String?,
    private val withAds: Boolean,
) : PagingSource<Int, PlaylistData>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PlaylistData> {
        val offset = params.key ?: 1
        return try {
            val page = ResponseParser.parse(
                repository.api.getPlaylistPage(playlistId, relatedMediaId, offset, params.loadSize),
                repository.parser, MediaResponse::class.java, ParseCallback(20)
            )
            val items = page.playlist.orEmpty().filter { withAds || it.type != "ads.mrec" }
            LoadResult.Page(items, null, if (page.links?.next != null) offset + page.playlist.orEmpty().size else null)
        } catch (e: java.io.IOException) {
            LoadResult.Error(e)
        }
    }
}
