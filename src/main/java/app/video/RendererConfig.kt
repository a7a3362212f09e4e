/*
 * Builds the video ads' media sources so that they play through one shared disk cache.
 * buildMediaSource stacks a CacheDataSource on simpleCache over a default data source, whose
 * network part is an HTTP factory with the given user agent. It then wraps that in a progressive
 * source for the URI. The cache is opened when the config is constructed, so each instance holds
 * the "video_ads" folder.
 */
package app.video

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import java.io.File

/** The video ads' download cache (100 MB in the app's cache folder) and the sources that play from it. */
@androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
class RendererConfig(val context: Context) {
    /**
     * Least-recently-used files are evicted once the cache passes 100 × 1024 × 1024 = 104,857,600
     * bytes; the database provider keeps the cache's index.
     */
    val simpleCache = SimpleCache(
        File(context.cacheDir, "video_ads"),
        LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024),
        StandaloneDatabaseProvider(context),
    )

    fun createHttpDataSourceFactory(userAgent: String): DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory().setUserAgent(userAgent)

    /** Plays [uri] from the cache, downloading what it lacks. */
    fun buildMediaSource(uri: Uri, context: Context, userAgent: String): MediaSource {
        val upstream = DefaultDataSource.Factory(context, createHttpDataSourceFactory(userAgent))
        val cached = CacheDataSource.Factory().setCache(simpleCache).setUpstreamDataSourceFactory(upstream)
        return ProgressiveMediaSource.Factory(cached).createMediaSource(MediaItem.fromUri(uri))
    }
}
