/*
 * Downloads a whole video into the shared cache before playback, then passes a media source built
 * for that URI to onSuccess. Requests go through a cache-aware data source layered over an
 * HTTP-backed DefaultDataSource made from RendererConfig. CacheWriter.cache blocks the calling
 * thread until the download ends, so the caller picks the thread by its coroutine dispatcher. Any
 * failure, whether in downloading or in building the source, goes to onError instead of being
 * thrown.
 */
package app.video

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import kotlinx.coroutines.CoroutineScope

class VideoPreloader(
    private val uri: Uri,
    private val videoCacheHelper: RendererConfig,
    private val userAgent: String,
    private val onSuccess: (Any?) -> Unit,
    private val onError: (Throwable) -> Unit,
) {

    suspend fun CoroutineScope.preload() {

        try {
            val startTime = System.currentTimeMillis()
            val dataSpec = DataSpec(uri)
            val httpDataSourceFactory = videoCacheHelper.createHttpDataSourceFactory(userAgent)
            val upstream = DefaultDataSource(
                videoCacheHelper.context.applicationContext,
                httpDataSourceFactory.createDataSource()
            )
            val simpleCache = videoCacheHelper.simpleCache
            // Downloads the whole video into the cache before it is played
            CacheWriter(CacheDataSource(simpleCache, upstream), dataSpec, null, null).cache()
            val duration = System.currentTimeMillis() - startTime

            onSuccess(
                videoCacheHelper.buildMediaSource(
                    uri,
                    videoCacheHelper.context.applicationContext,
                    userAgent
                )
            )

        } catch (e: Throwable) {
            // Catching Throwable also routes coroutine cancellation here instead of letting it
            // propagate.
            onError(e)
        }
    }

}
