/*
 * Sends tracking URLs as fire-and-forget HTTP GETs and resolves template file paths in the app's
 * private storage. The click and impression helpers only loop over their arrays and hand each
 * entry to fireURL. Results and failures are written to the debug log and never returned to the
 * caller.
 */
package com.ixtenix.inventory.utils.s2s;

import android.content.Context;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.inventory.configuration.BaseConfig;

import java.io.File;
import java.io.IOException;

public class S2SUtil {
    private static final String TAG = Logger.createTag(S2SUtil.class);

    /**
     * A null array is ignored. Null entries inside the array are skipped by fireURL, which logs
     * them.
     */
    public static void fireClickTrackers(String[] trackers, final String creativeId, final BaseConfig config) {
        if (trackers == null) {
            return;
        }
        for (String tracker : trackers) {
            fireURL(tracker, creativeId, config);
        }
    }

    public static void fireImpressionTrackers(String[] trackers, final String creativeId, final BaseConfig config) {
        if (trackers == null) {
            return;
        }
        for (String tracker : trackers) {
            fireURL(tracker, creativeId, config);
        }
    }

    public static void fireURL(final String url, final String creativeId, final BaseConfig config) {
        if (url == null) {
            Logger.debug(TAG, "fireURL, not firing, url == null");
            return;
        }
        // Each URL gets its own new thread, so the caller returns at once and trackers complete in
        // no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "fireURL, url = %s", url);
                MyHttpResponse trackerResponse = null;
                try {
                    // The connect timeout comes from the config's ad section, cast to int, and the
                    // user agent comes from the core device context. Any exception is only logged,
                    // so a failed tracker is not retried.
                    trackerResponse = RESTClient.getResponse(url.toString(), null, RESTClient.RequestType.GET, FelisCore.appDeviceContext.getUserAgentName(), new StringBuilder(), (int) config.ad.connectionEstablishedTimeoutMilliseconds, null);
                    Logger.debug(TAG, "statusLine = %s", trackerResponse.getResponseCode());
                } catch (Exception e) {
                    Logger.debug(TAG, "", e);
                } finally {
                    // The connection is closed whenever a response was obtained, even if logging
                    // its status failed.
                    if (trackerResponse != null) {
                        trackerResponse.closeConnection();
                    }
                }
            }
        }).start();
    }

    /**
     * Despite the name, this only resolves a path under the app's private "com.ixtenix.s2s" folder
     * and never creates the file itself.
     */
    public static File setTemplateFile(Context context, String templateName) throws IOException {
        File templateFolder = new File(context.getFilesDir(), "com.ixtenix.s2s");
        // The result of mkdirs is ignored because it also returns false when the folder already
        // exists. The isDirectory check below separates that case from a real failure.
        templateFolder.mkdirs();

        if (!templateFolder.isDirectory()) {
            throw new IOException("Couldn't create folder " + templateFolder);
        }

        return new File(templateFolder, templateName);
    }

}
