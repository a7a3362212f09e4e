package com.ixtenix.funnetworks.exceptions;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.signature.Signature;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a stored crash report (TopExceptionHandler's error object) to the backend's exception
 * endpoint, signed like the other legacy requests, and deletes it once the backend took it. The
 * request parameters travel in the intent, since the app may be restarting after the crash.
 */
public class ExceptionSenderService extends Service {
    private static final String TAG = ExceptionSenderService.class.getSimpleName();
    static final String EXCEPTION_ENDPOINT = "/rest/talkingFriends/v1/exception/";
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void enqueueWork(String filePath, String reportType, long timeStamp, Context context,
                                   String userAgent, String platformUrlPath, String accountId, String uid) {
        context.startService(new Intent(context, ExceptionSenderService.class)
                .putExtra("filePath", filePath).putExtra("reportType", reportType).putExtra("ts", timeStamp)
                .putExtra("userAgent", userAgent).putExtra("platform", platformUrlPath)
                .putExtra("accountId", accountId).putExtra("uid", uid));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        running = true;
        new Thread(() -> {
            try {
                send(intent);
            } finally {
                running = false;
                stopSelf(startId);
            }
        }, TAG).start();
        return START_REDELIVER_INTENT;
    }

    private void send(Intent intent) {
        String filePath = intent.getStringExtra("filePath");
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        MyHttpResponse response = null;
        try {
            String body;
            try (FileInputStream in = new FileInputStream(file)) {
                body = Util.textStreamAsString(in);
            }
            String uid = intent.getStringExtra("uid");
            String platform = intent.getStringExtra("platform");
            long ts = intent.getLongExtra("ts", System.currentTimeMillis());
            String sig = Util.SHA1(uid + ts + Signature.getSignatureMagic(SignatureType.EXCEPTION, this));
            Uri.Builder params = RESTClient.appendCommonQueryParams(new Uri.Builder(), uid, platform, sig, ts,
                    intent.getStringExtra("accountId"), this).appendQueryParameter("rt", intent.getStringExtra("reportType"));
            String url = FunNetworks.getBaseUrl(this) + EXCEPTION_ENDPOINT + platform + params.build();
            Map<String, String> headers = new TreeMap<>();
            headers.put("Content-Type", "application/json");
            response = RESTClient.getResponse(url, body, RESTClient.RequestType.POST, intent.getStringExtra("userAgent"),
                    new StringBuilder(), null, headers);
            if (RESTClient.isValid(response.getResponseCode())) {
                TopExceptionHandler.deleteExceptionFile(filePath, this);
            }
        } catch (Exception e) {
            Logger.warning(TAG, "Crash report not sent, kept for the next start", e);
        } finally {
            if (response != null) {
                response.closeConnection();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
