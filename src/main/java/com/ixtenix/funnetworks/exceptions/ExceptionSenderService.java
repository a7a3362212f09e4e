/*
 * Queues error report uploads on one background thread, which runs them in the order they were
 * queued. enqueueWork builds the URL on the caller's thread and counts the job as pending. The
 * worker posts the file with send and, on success, removes it through TopExceptionHandler.
 */
package com.ixtenix.funnetworks.exceptions;

import android.content.Context;
import android.net.Uri;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends saved error reports to the backend's crash endpoint, one at a time in the background. A
 * report that the backend accepts (HTTP 200) is deleted; any other outcome keeps it for the next
 * start's resend.
 */
public final class ExceptionSenderService {
    private static final String TAG = ExceptionSenderService.class.getSimpleName();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Jobs queued but not finished: raised before execute and lowered in the job's finally, so a
     * failed send still lowers it.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    private ExceptionSenderService() {
    }

    public static boolean isRunning() {
        return pending.get() > 0;
    }

    public static void enqueueWork(String filePath, String reportType, long timeStamp, Context context,
            String userAgent, String platformUrlPath, String accountId, String uid) {
        final Context appContext = context.getApplicationContext();
        // Type and timestamp are always appended, ahead of the optional values.
        Uri.Builder builder = Uri.parse(FunNetworks.getBaseUrl(appContext) + "/crash").buildUpon()
                .appendQueryParameter("type", reportType)
                .appendQueryParameter("ts", String.valueOf(timeStamp));
        // unknown values are left out rather than sent as "null"
        if (platformUrlPath != null) builder.appendQueryParameter("platform", platformUrlPath);
        if (accountId != null) builder.appendQueryParameter("accountId", accountId);
        if (uid != null) builder.appendQueryParameter("uid", uid);
        final String url = builder.build().toString();
        // Counted before execute, so isRunning is already true when enqueueWork returns.
        pending.incrementAndGet();
        executor.execute(() -> {
            try {
                if (send(url, userAgent, new File(filePath))) {
                    TopExceptionHandler.deleteExceptionFile(filePath, appContext);
                }
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /**
     * The whole file is read into memory before connecting, so a missing file fails here without
     * opening a connection.
     */
    private static boolean send(String url, String userAgent, File report) {
        HttpURLConnection connection = null;
        try {
            byte[] body = Files.readAllBytes(report.toPath());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any status but 200 counts as a failure, including other 2xx codes such as 201 or
            // 204.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.warning(TAG, "Unable to send the error report", e);
            return false;
        } finally {
            // The connection is null here when the file read or the URL failed before
            // openConnection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
