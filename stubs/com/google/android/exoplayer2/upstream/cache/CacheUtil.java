// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    private CacheUtil() {
    }

    private static String key(DataSpec dataSpec, CacheKeyFactory keyFactory) {
        return keyFactory != null ? keyFactory.buildCacheKey(dataSpec) : dataSpec.uri.toString();
    }

    /** Downloads the data into the cache, unless it is there. */
    public static void cache(DataSpec dataSpec, Cache cache, CacheKeyFactory cacheKeyFactory, DataSource upstream,
                             ProgressListener progressListener, AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
        File file = cache.getFile(key(dataSpec, cacheKeyFactory));
        // Any file already present counts as complete, whereas ExoPlayer caches only the missing
        // spans.
        if (file.isFile() && file.length() > 0) return;
        File part = new File(file.getPath() + ".part");
        long total = 0;
        try (InputStream in = upstream.open(dataSpec); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (isCanceled != null && isCanceled.get()) throw new InterruptedException();
                out.write(buffer, 0, n);
                total += n;
                // requestLength is always -1 here, whereas ExoPlayer passes the request's length
                // when it is known.
                if (progressListener != null) progressListener.onProgress(-1, total, n);
            }
        }
        if (!part.renameTo(file)) throw new IOException("Can't write " + file);
        cache.onFileWritten(file);
    }

    public static void remove(DataSpec dataSpec, Cache cache, CacheKeyFactory cacheKeyFactory) {
        cache.getFile(key(dataSpec, cacheKeyFactory)).delete();
    }
}
