/*
 * Runs the whole request on the worker dispatcher. It calls onStart first, then exactly one of
 * onFinish with the full body or onError with the exception, and closes the connection on either
 * path.
 */
package com.ixtenix.promo.news.creative.image;

import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import org.springframework.util.FileCopyUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one creative file (an image or a video) on a worker thread. */
public class PromoCreativeImageDownloader {
    /**
     * 30 seconds each, applied separately to connecting and to every read.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private final String url;

    public PromoCreativeImageDownloader(String url) {
        this.url = url;
    }

    /** Reports start, then the file's bytes, or the error. */
    public void downloadDataAsync(final TaskFeedback<byte[]> feedback) {
        O7Dispatchers.worker().execute(() -> {
            feedback.onStart();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // A status of 400 or more is turned into an error before any body is read.
                if (conn.getResponseCode() >= 400) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                byte[] data;
                try (InputStream in = conn.getInputStream()) {
                    // The whole body is held in memory as one byte array.
                    data = FileCopyUtils.copyToByteArray(in);
                }
                feedback.onFinish(data);
            } catch (Exception e) {
                feedback.onError(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
