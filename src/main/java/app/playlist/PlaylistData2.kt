package app.playlist

import androidx.paging.PagingData
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse
import com.ixtenix.felis.videogallery.jw.domain.PlaylistData
import kotlinx.coroutines.flow.Flow

/** What the playlist screen shows: the playlist's first response, its items page by page, the gallery's config. */
class PlaylistData2(val playlist: MediaResponse, val items: Flow<PagingData<PlaylistData>>, val config: ConfigResponse)
