/*
 * Keeps one process-wide disk cache for video playback. The first getInstance call empties a
 * folder under the activity's external files directory and opens a SimpleCache there, capped at 10
 * MiB with least-recently-used eviction. preCacheMediaSource downloads the whole resource at a URI
 * into that cache on the calling thread. It then returns an ExtractorMediaSource whose reads go
 * through the same cache. The spec of the last precached URI is kept so cleanup can remove that
 * entry later; cleanup does nothing before any precache.
 */
package com.ixtenix.inventory.renderer.view.impl.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCacheHelper {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; once cached content would exceed this, the least
     * recently used spans are evicted.
     */
    private static final long EXOPLAYER_MAX_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Created on the first getInstance call; the activity passed on any later call is ignored.
     */
    private static VideoCacheHelper instance;

    private Logger log;

    /**
     * Replaced on each precache, so cleanup removes only the most recently precached video.
     */
    private DataSpec dataSpec;
    private SimpleCache simpleCache;

    private VideoCacheHelper(Activity activity) {
        log = LoggerFactory.getLogger("O7InvRen");

        setupCache(activity);
    }

    /**
     * Reads check simpleCache first and fall back to the default upstream source, which picks
     * network or local access from the URI scheme.
     */
    private MediaSource buildMediaSource(Uri uri, Context context) {
        return new ExtractorMediaSource.Factory(new CacheDataSourceFactory(simpleCache, new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "o7InventoryVideoRenderer")))).createMediaSource(uri);
    }

    /**
     * Deletes only the folder's direct entries; a non-empty subfolder stays because File.delete
     * fails on it and the result is not checked.
     */
    private void cleanupFolder(File mCacheFolder) {
        if (mCacheFolder != null && mCacheFolder.exists()) {
            File[] listedFiles = mCacheFolder.listFiles();
            if (listedFiles != null) {
                for (File listedFile : listedFiles) {
                    listedFile.delete();
                }
            }
        }
    }

    static VideoCacheHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new VideoCacheHelper(activity);
        }

        return instance;
    }

    private void setupCache(Activity activity) {
        log.debug("setupCache");

        long exoPlayerCacheSize = EXOPLAYER_MAX_CACHE_SIZE;

        File databaseParentFolder = activity.getExternalFilesDir(null);
        File cacheFolder = new File(databaseParentFolder, "o7inventoryRendererCache");
        // This runs once per process, so each process starts with an empty cache folder.
        cleanupFolder(cacheFolder);

        LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
        simpleCache = new SimpleCache(cacheFolder, leastRecentlyUsedCacheEvictor, new ExoDatabaseProvider(activity.getApplicationContext()));
    }

    void cleanup() {
        if (dataSpec != null) {
            CacheUtil.remove(dataSpec, simpleCache, null);
        }
    }

    MediaSource preCacheMediaSource(Uri videoUri, Context context) {
        log.debug("preCacheMediaSource - caching started");
        long startTime = System.currentTimeMillis();

        // preCache
        dataSpec = new DataSpec(videoUri);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "o7InventoryVideoRenderer"));
        DefaultDataSource defaultDataSource = defaultDataSourceFactory.createDataSource();
        try {
            // Blocks until the whole resource is cached; the new AtomicBoolean is never set, so
            // nothing cancels the download. On failure the trace is printed and a media source is
            // still returned, streaming whatever is not cached.
            CacheUtil.cache(dataSpec, simpleCache, null, defaultDataSource, null, new AtomicBoolean());
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        MediaSource mediaSource = buildMediaSource(videoUri, context.getApplicationContext());
        log.debug("onVideoPreload - caching finished = {}", (System.currentTimeMillis() - startTime));

        return mediaSource;
    }

}
