/*
 * Sends game-wall promo impressions and resolves click URLs through HTTP redirects.
 * postPromoImpression either fires a one-off request to the item's own impression URL on a fresh
 * background HandlerThread, or adds the item to the shared promoItems list and, if that list was
 * empty, schedules one send three seconds later that drains the list into a JSON array posted to
 * the given url. resolveDeepLink follows Location headers by hand for at most five hops, stopping
 * early at store links, an .apk link or a non-redirect status. sendPromoImpressions does the
 * network call and logs failures instead of throwing.
 */
package com.ixtenix.gamewall.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.gamewall.data.GWOfferData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendCommunication {
    private static final String TAG = BackendCommunication.class.getSimpleName();

    private static final int SEND_TIMEOUT_MS = 30 * 1000;
    private static final int MAX_REDIRECTS = 5;
    /**
     * Any redirect location containing this marker aborts resolution with an IOException.
     */
    private static final String STOP_REDIRECTING_MAGIC = "bee7stopdeeplinking";

    /**
     * Shared between callers and the delayed runnable; every access synchronizes on the list
     * itself.
     */
    private List<GWOfferData> promoItems = new ArrayList<>(20);

    public void postPromoImpression(final String url,final GWOfferData itemData) {
        // When url is null or empty, itemData must be non-null because its impression URL is read
        // here.
        if ((url == null || url.length() == 0) && itemData.getImpUrl() != null){
            // Each call gets its own thread, and the runnable quits the looper after sending so
            // the thread can end.
            HandlerThread mHandlerThread = new HandlerThread("BackendComm", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();

            final Looper looper = mHandlerThread.getLooper();
            final Handler impressionsHandler = new Handler(looper);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sendPromoImpressions(itemData.getImpUrl(), null);
                    looper.quit();
                }
            };

            impressionsHandler.post(runnable);

        } else if (url != null && !url.isEmpty()){
            // Impressions arriving before the delayed send are batched into one request
            boolean schedule = false;
            synchronized (promoItems) {
                // Only the item that finds the list empty schedules a send, and later items ride
                // along until the runnable clears the list.
                if (promoItems.size() == 0) {
                    schedule = true;
                }
                promoItems.add(itemData);
            }

            if (schedule) {

                HandlerThread mHandlerThread = new HandlerThread("BackendComm1", Process.THREAD_PRIORITY_BACKGROUND);
                mHandlerThread.start();

                final Looper looper = mHandlerThread.getLooper();
                Handler impressionsHandler = new Handler(looper);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        List<GWOfferData>  promoItems1;
                        synchronized (promoItems) {
                            // Copying and clearing under the lock lets the network send run
                            // outside it, and impressions added afterwards start a new batch.
                            promoItems1 = new ArrayList<>(promoItems);
                            promoItems.clear();
                        }

                        if (promoItems1.size() > 0) {
                            try {
                                JSONArray array = new JSONArray();

                                for (GWOfferData item : promoItems1) {
                                    JSONObject jsonObject = new JSONObject();
                                    if (item.getSignature() != null)
                                        jsonObject.put("s", item.getSignature());
                                    if (item.getPayload() != null)
                                        jsonObject.put("cP", item.getPayload());

                                    jsonObject.put("id", item.getId());
                                    // Row index is sent as lx and column index as ly.
                                    jsonObject.put("lx", item.getRowIdx());
                                    jsonObject.put("ly", item.getColIdx());

                                    array.put(jsonObject);

                                }

                                Logger.debug(TAG, array.toString());
                                sendPromoImpressions(url, array);

                            } catch (JSONException e) {
                                Logger.debug(TAG, "Failed to prepare impression params", e);
                            }

                        }

                        looper.quit();
                    }

                };

                // The three-second delay is the window in which further impressions join the same
                // batch.
                impressionsHandler.postDelayed(runnable, 3 * 1000);
            }
        }

    }

    /**
     * Returns the final click target, or throws IOException on the cancel marker or
     * MalformedURLException for a non-HTTP URL.
     */
    public String resolveDeepLink(String url, boolean directApk, boolean stopRedirectAtMerge) throws IOException {
        String location = url;
        URL redirURL = null;
        for (int i = 0; i < MAX_REDIRECTS; ++i) {
            // Resolves a relative Location against the previous URL; on the first pass redirURL is
            // null, so the input url must be absolute.
            redirURL = new URL(redirURL, location);
            // With stopRedirectAtMerge false, only the original URL is requested: if A answers 302
            // to B, the second pass returns B without connecting to it.
            if (i > 0 && !stopRedirectAtMerge) {
                Logger.debug(TAG, String.format("Resolved our click uro to: '%s'", redirURL));
                return redirURL.toString();
            }
            URLConnection urlConnection = redirURL.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection conn = (HttpURLConnection) urlConnection;
                conn.setConnectTimeout(SEND_TIMEOUT_MS);
                conn.setReadTimeout(SEND_TIMEOUT_MS);
                // Automatic following is off so that each Location header can be inspected for
                // store, marker and apk cases.
                conn.setInstanceFollowRedirects(false);
                try {
                    int status = 0;
                    try {
                        Logger.debug(TAG, String.format("Connecting to '%s'...", location));
                        conn.connect();
                        status = conn.getResponseCode();
                    } catch (IOException e) {
                        // On an "Unknown protocol" error the response code is still read, while
                        // other errors leave status at 0.
                        if (e.getMessage() != null && e.getMessage().startsWith("Unknown protocol")) {
                            status = conn.getResponseCode();
                        } else {
                            Logger.debug("New Exception");
                        }
                    }
                    if (status >= 400) {
                        Logger.debug("New Exception");
                    }
                    String nextLocation = conn.getHeaderField("Location");
                    Logger.debug(TAG, "Next URL: " + nextLocation);
                    if (!CommonUtils.hasText(nextLocation)) {
                        // finished no more redirects
                        Logger.debug(TAG, String.format("No more redirection. Last URL: '%s'", location));
                    } else {
                        location = nextLocation.trim();
                    }

                    if (location.contains(STOP_REDIRECTING_MAGIC)) {
                        throw new IOException("Redirecting canceled");
                    }

                    try {
                        if (location.startsWith("market://") || "play.google.com".equals(new URL(redirURL, location).getHost())) {
                            Logger.debug(TAG, String.format("Got known redirect URL: '%s'", location));
                            return location;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    try {
                        if (location.startsWith("amzn://") || "www.amazon.com".equals(new URL(redirURL, location).getHost())) {
                            Logger.debug(TAG, String.format("Got known redirect URL: '%s'", location));
                            return location;
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    // Any status below 300, including 0 after a failed connect, ends resolution
                    // here; 3xx statuses go on to the next hop.
                    if (status < 300) {
                        if (directApk && location.endsWith(".apk")) {
                            Logger.debug(TAG, String.format("Got known apk URL: '%s'", location));
                            // Only when directApk is set does a URL ending in .apk return here,
                            // resolved to an absolute URL.
                            return new URL(redirURL, location).toString();
                        }

                        Logger.debug(TAG, String.format("No more redirection for URL: '%s'", location));
                        try {
                            return new URL(redirURL, location).toString();
                        } catch (MalformedURLException mue) {
                            throw mue;
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            } else {
                // URLs whose connection is not HTTP, such as file: URLs, are rejected.
                throw new MalformedURLException("Url is not http: " + location);
            }
        }
        Logger.debug(TAG, String.format("Max redirects '%s' reached. Last URL: '%s'", MAX_REDIRECTS, location));
        // After five hops the last location is resolved against the last requested URL and
        // returned without being fetched.
        return new URL(redirURL, location).toString();
    }


    public void sendPromoImpressions(String url, JSONArray params) {
        try {
            Logger.debug(TAG, "Sending impressions to " + url);
            StringBuilder builder = new StringBuilder();
            if (params != null) {
                // A non-null array is posted as JSON text with the device user agent, and the
                // response body goes into builder.
                RESTClient.getResponse(url, params.toString(),
                                RESTClient.RequestType.POST,
                                FelisCore.appDeviceContext.getUserAgentName(),builder);

            } else {
                // A null array means the single-item path, so the impression URL is called with no
                // body.
                RESTClient.getResponse(url);

            }

        } catch (Exception e) {
            // Any failure is only logged, so impressions are lost rather than retried.
            Logger.debug(TAG, "Failed to send impressions", e);

        }

    }

}
