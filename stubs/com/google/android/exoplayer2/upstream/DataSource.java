// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data for reading. */
    InputStream open(DataSpec dataSpec) throws IOException;
}
