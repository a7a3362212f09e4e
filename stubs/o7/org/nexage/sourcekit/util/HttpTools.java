// Stand-in for the repackaged Nexage SourceKit (o7.org.nexage), which no registry serves:
// only the members that the project calls. Fires tracking URLs.
package o7.org.nexage.sourcekit.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools {

    /** Requests the URL on a background thread and drops the answer. */
    public static void httpGetURL(final String url) {
        if (url == null || url.trim().isEmpty()) return;
        new Thread(new Runnable() {
            @Override public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url.trim()).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.getResponseCode();
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
