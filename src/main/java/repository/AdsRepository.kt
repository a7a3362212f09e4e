package repository

import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse

/** The gallery's config as its ads read it (the placements and interstitial transitions). */
interface AdsRepository {
    /** The config; [refresh] fetches it again. */
    suspend fun getConfig(refresh: Boolean): ConfigResponse
}
