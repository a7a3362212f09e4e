/*
 * Fires ad tracking URLs and resolves where template files are kept. The tracker methods skip a
 * null array and pass each URL to fireURL, which issues an HTTP GET on its own new thread and
 * discards the body. Firing is fire-and-forget, and failures are only logged. setTemplateFile maps
 * a file name to a path under the app's private files directory.
 */
package com.ixtenix.ads.utils.s2s;

import android.content.Context;

import com.ixtenix.ads.configuration.BaseConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;

import java.io.File;
import java.io.IOException;

public class S2SUtil {

    private static final String TAG = Logger.createTag(S2SUtil.class);

    public static void fireClickTrackers(String[] clickTrackers, String userAgent, BaseConfig config) {
        if (clickTrackers == null) {
            return;
        }
        for (String clickTracker : clickTrackers) {
            fireURL(clickTracker, userAgent, config);
        }
    }

    public static void fireImpressionTrackers(String[] impressionTrackers, String userAgent, BaseConfig config) {
        if (impressionTrackers == null) {
            return;
        }
        for (String impressionTracker : impressionTrackers) {
            fireURL(impressionTracker, userAgent, config);
        }
    }

    /**
     * Returns at once, with the request running on a new thread. A null userAgent falls back to
     * FunNetworks.getUserAgent(), and the connect timeout comes from config.ad, narrowed to int.
     */
    public static void fireURL(final String url, final String userAgent, final BaseConfig config) {
        if (url == null) {
            Logger.debug(TAG, "fireURL, not firing, url == null");
            return;
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "fireURL, url = %s", url);
                MyHttpResponse response = null;
                try {
                    response = RESTClient.getResponse(
                            url.toString(),
                            null,
                            RESTClient.RequestType.GET,
                            userAgent != null ? userAgent : FunNetworks.getUserAgent(),
                            new StringBuilder(),
                            Integer.valueOf(((int) config.ad.connectionEstablishedTimeoutMilliseconds)),
                            null
                            );
                    Logger.debug(TAG, "statusLine = %s", response.getResponseCode());
                } catch (Exception e) {
                    // Errors are logged only, so the caller never learns whether the tracker was
                    // delivered.
                    Logger.debug(TAG, "", e);
                } finally {
                    // Releases the connection whenever a response was obtained, even if logging
                    // the status threw.
                    if (response != null) {
                        response.closeConnection();
                    }
                }
            }
        });
        thread.start();
    }

    public static File setTemplateFile(Context context, String templateFileName) throws IOException {
        File parent = new File(context.getFilesDir(), "com.ixtenix.s2s");
        // The return value of mkdirs is not used. The isDirectory check below catches both a
        // failed creation and a plain file already sitting at that path.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            throw new IOException("Couldn't create folder " + parent);
        }
        // Only the path is returned; the template file itself is not created here.
        return new File(parent, templateFileName);
    }
}
