// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;

/** One file per key in a folder. */
public class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    @Override
    public File getFile(String key) {
        return new File(cacheDir, Integer.toHexString(key.hashCode()) + ".cache");
    }

    @Override
    public void onFileWritten(File file) {
        file.setLastModified(System.currentTimeMillis());
        evictor.evict(cacheDir);
    }
}
