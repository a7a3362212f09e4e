// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.database;

import android.content.Context;

/** The cache keeps no index database: a file per key is the index. */
public class ExoDatabaseProvider implements DatabaseProvider {
    public ExoDatabaseProvider(Context context) {
    }
}
