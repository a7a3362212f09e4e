// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2.upstream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads http(s) URLs with the user agent, and files. */
public class DefaultDataSource implements DataSource {
    private final String userAgent;

    DefaultDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public InputStream open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return new FileInputStream(dataSpec.uri.getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setInstanceFollowRedirects(true);
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + dataSpec.uri);
        }
        return connection.getInputStream();
    }
}
