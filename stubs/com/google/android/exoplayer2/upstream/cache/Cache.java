// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface Cache {
    /** The file that holds the data of key, whether or not it is there yet. */
    File getFile(String key);

    /** Called after a file was written; lets the evictor make room. */
    void onFileWritten(File file);
}
