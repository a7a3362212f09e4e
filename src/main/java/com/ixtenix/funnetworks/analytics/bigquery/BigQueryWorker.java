/*
 * A single worker stores events in a database and posts them to an events endpoint, running every
 * database and network step on one HandlerThread so those steps happen one at a time. postAddEvent
 * stores an event and increments an in-memory pending count. postSendEvents loads the stored
 * events, posts them as one JSON array and deletes them only after a valid response. Failed sends
 * are retried through getEventsUrl, which walks the override URLs and then two default hosts,
 * using each twice and tracking consecutive failures in failCounter. init must run before any work
 * is posted, since it creates the handler and opens the database.
 */
package com.ixtenix.funnetworks.analytics.bigquery;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.analytics.bigquery.db.BigQueryEventDatabase;
import com.ixtenix.funnetworks.exceptions.NonFatalReporting;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.DebugUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.VersionCodeManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.task.HandlerTaskFeedbackWrapper;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

class BigQueryWorker implements EventListener {

    private static final String EVENTS_CN_HOST_1 = "https://events-cn.example/rest/data/v3/events",
            EVENTS_CN_HOST_2 = "https://events-ew1.example/rest/data/v3/events",
            EVENTS_DEVEL_HOST = "https://devel-backend.example/rest/data/v3/events",
            EVENTS_ENDPOINT = "/rest/data/v3/events",
            EVENTS_HOST_1 = "https://events.example/rest/data/v3/events",
            EVENTS_HOST_2 = "https://events-ew1.example/rest/data/v3/events",
            EVENTS_URL_KEY = "eventsUrlOverride",

            HANDLER_NAME = "BigQueryWorker",

            TAG = "BigQueryWorker";
    private static final int NUM_RETRIES = 2,
            SEND_TIMEOUT_MS = 1000 * 20;

    private static BigQueryWorker instance;

    private Handler handler;
    private BigQueryEventDatabase database;
    /**
     * The most recently posted send task, kept so a new postSendEvents can drop it if it has not
     * started yet.
     */
    private Runnable sender;
    /**
     * Built lazily by getEventsUrl and reset to null whenever the stored overrides change, which
     * forces a rebuild and a failure-count reset.
     */
    private List<String> eventsUrlList; // list of all retry sources
    private AtomicInteger failCounter = new AtomicInteger(0); // keeps track of consecutive failures
    private AtomicLong pendingEventCount = new AtomicLong();

    /**
     * Prevent instantiation.
     */
    private BigQueryWorker() {
    }

    /**
     * Override URLs are read from one comma-joined preference with empty pieces dropped, so a
     * stored value of "u1,,u2" yields u1 and u2. Two default hosts follow, chosen by whether the
     * default locale's language starts with zh.
     */
    private static List<String> getAllEventUrls(Context context) {
        List<String> urlList = new ArrayList<>();

        if (context.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains(EVENTS_URL_KEY)) {
            String stringUrl = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .getString(EVENTS_URL_KEY, null);

            if (stringUrl != null) {
                for (String commaSeparatedstringUrl : stringUrl.split(",")) {
                    if (!TextUtils.isEmpty(commaSeparatedstringUrl)) {
                        urlList.add(commaSeparatedstringUrl);
                    }
                }
            }
        }

        if (Locale.getDefault().getLanguage().startsWith("zh")) {
            urlList.add(EVENTS_CN_HOST_1);
            urlList.add(EVENTS_CN_HOST_2);
        } else {
            urlList.add(EVENTS_HOST_1);
            urlList.add(EVENTS_HOST_2);
        }

        return urlList;
    }

    /**
     * Synchronized with setEventUrl so a list rebuild never interleaves with a URL change. With no
     * overrides (two URLs), failures 0 and 1 use the first URL and failures 2 and 3 use the second
     * as a fallback. endRetry turns true at 3, since 2 * 2 - 1 = 3, so that attempt's failure is
     * reported instead of retried.
     */
    private synchronized EventUrlSentAttempt getEventsUrl(Context context) {
        if (DebugUtils.useDevelBeConfiguration(context)) {
            // The development backend gets a single attempt: endRetry is already true and no
            // fallback is used.
            return new EventUrlSentAttempt(EVENTS_DEVEL_HOST, false, true, 0);
        }

        // populate url list, if needed
        if (eventsUrlList == null) {
            eventsUrlList = getAllEventUrls(context);
            failCounter.set(0);
        }

        int failCount = failCounter.get();

        // url switches every 2 tries (0, 1 for url1; 2, 3 for url2; ...)
        int urlNumber = failCount / NUM_RETRIES;

        boolean isFallback = urlNumber != 0;
        // give up next time if we used up all urls and all retries
        boolean endRetry = failCount >= (eventsUrlList.size() * NUM_RETRIES - 1);
        // A count beyond the end of the list gives a null URL rather than an index error.
        return new EventUrlSentAttempt(urlNumber >= eventsUrlList.size() ? null : eventsUrlList.get(urlNumber),
                isFallback, endRetry, failCount);
    }

    static synchronized BigQueryWorker getInstance() {
        if (instance == null) {
            instance = new BigQueryWorker();
        }
        return instance;
    }

    /**
     * A new app version discards the stored override URLs and the built list, so the next send
     * starts again from the default hosts.
     */
    private void onVersionChange(Context context) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().remove(EVENTS_URL_KEY).apply();
        eventsUrlList = null;
    }

    private void postReadPendingEventCount() {
        // Posted to the handler, so it runs before any add queued after init, and later increments
        // apply on top of the database count.
        Runnable read = () -> pendingEventCount.set(database.countAllEvents());
        handler.post(read);
    }

    private boolean sendEvents(EventUrlSentAttempt eventUrlSentAttempt, Context context) {
        // Without a uid nothing is loaded or sent, and returning false makes the caller report
        // onCancel.
        if (FelisCore.appDeviceContext.getUid() == null) {
            Logger.debug(TAG, "Not sending events; uid null");
            return false;
        }

        List<BigQueryEvent> eventList = database.loadEvents();

        if (eventList == null || eventList.size() == 0) {
            Logger.debug(TAG, "Not sending events; no new events");
            return false;
        }

        Logger.debug(TAG, "Sending events to backend...");
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(TAG, "* Got %s new events", eventList.size());
            for (BigQueryEvent event : eventList) {
                Logger.verbose(TAG, "* %s", event);
            }
        }

        // Any failure, including a rejected response code, becomes BigQueryEventSendException,
        // which postSendEvents treats as a cue to retry; the events stay in the database for that
        // retry.
        try {
            sendToBe(eventList, eventUrlSentAttempt, context);
        } catch (Exception e) {
            Logger.error(TAG, "Cannot send events to backend", e);
            // retry using a new event url
            throw new BigQueryEventSendException(e);
        }

        Logger.debug(TAG, "Events sent successfully");

        database.deleteEvents(eventList);
        Logger.verbose(TAG, "%s events cleared", eventList.size());

        // A result below zero is logged and reset to zero, so the count never stays negative.
        long eventsUntilNow = pendingEventCount.addAndGet(-eventList.size());
        if (eventsUntilNow < 0) {
            Logger.error(TAG, "pendingEventCount < 0 = %s", eventsUntilNow);
            pendingEventCount.set(0);
        }

        return true;
    }

    private void sendToBe(List<BigQueryEvent> eventList, EventUrlSentAttempt eventUrlSentAttempt, Context context) throws Exception {
        JSONArray dataArray = new JSONArray();
        for (BigQueryEvent event : eventList) {
            // Each stored JSON string is reparsed so its sequence number can be added as seqNum
            // before the batch is sent as one array.
            JSONObject dataJson = new JSONObject(event.data);
            dataJson.put("seqNum", event.sequenceNumber);
            dataArray.put(dataJson);
        }

        // params
        Uri.Builder params = new Uri.Builder();

        // Query parameters go on the URL and the event array goes in the POST body; f=true marks
        // attempts made on a fallback URL.
        RESTClient.appendCommonQueryParams(params, SignatureType.EVENT, context)
                .appendQueryParameter("eTId", FelisCore.appDeviceContext.getAppToken());

        String reportingId = Util.getReportingID(context);
        if (reportingId != null) {
            params.appendQueryParameter("repId", reportingId);
        }

        if(eventUrlSentAttempt.isFallback) {
            params.appendQueryParameter("f", "true");
        }

        String postUrl = eventUrlSentAttempt.eventUrl + params.build().toString();
        String data = dataArray.toString();

        // send
        Logger.verbose(TAG, "REST post: %s\nwith body: %s", postUrl, data);

        StringBuilder responseMsg = new StringBuilder();

        Map<String, String> headers = new TreeMap<>();
        headers.put("Content-Type", "application/json");
        MyHttpResponse response = RESTClient.getResponse(postUrl, data,
                RESTClient.RequestType.POST, FelisCore.appDeviceContext.getUserAgentName(),
                responseMsg, SEND_TIMEOUT_MS, headers);

        int errCode = response.getResponseCode();
        String responseMessage = response.getResponseMessage();
        response.closeConnection();

        Logger.verbose(TAG, "REST response code: %s, with reason: %s",
                errCode, responseMessage);

        // A code that RESTClient.isValid rejects throws here, and sendEvents turns that into a
        // retryable send failure.
        if (!RESTClient.isValid(errCode)) {
            throw new Exception(TAG + " Error in response: code: " + errCode
                    + ", msg: " + responseMessage);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone is not allowed.");
    }

    long getPendingEventCount() {
        return pendingEventCount.get();
    }

    /**
     * Caution: can be called from multiple threads at once
     *
     * @param context valid context
     */
    synchronized void init(Context context) {
        // already initialized
        if (handler != null) return;

        HandlerThread ht = new HandlerThread(HANDLER_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        Looper workerLooper = ht.getLooper();
        handler = new Handler(workerLooper);
        database = BigQueryEventDatabase.getInstance(context);

        if (VersionCodeManager.getVersionState(context) == VersionCodeManager.VersionState.NEW_VERSION) {
            onVersionChange(context);
        }
        // The pending count is loaded asynchronously, so getPendingEventCount may read zero until
        // this task runs.
        postReadPendingEventCount();

        EventBus.getInstance().addListener(CommonEvents.NEW_SESSION_DEVEL, this);
    }

    @Override
    public void onEvent(int type, Object data) {
        // Only this one type clears failCounter, so the next send starts again from the first URL;
        // other types are ignored.
        if (-9999999 == type) {
            failCounter.set(0);
        }
    }

    void postAddEvent(BigQueryEvent event) {
        postAddEvent(event, null);
    }

    void postAddEvent(BigQueryEvent event, TaskFeedback<Long> listener) {
        HandlerTaskFeedbackWrapper feedback = null;
        if (listener != null)
            feedback = new HandlerTaskFeedbackWrapper<>(listener, handler);
        HandlerTaskFeedbackWrapper finalFeedback = feedback;
        Runnable add = () -> {
            try {
                database.addEvent(event);
                long eventCount = pendingEventCount.incrementAndGet();
                if (finalFeedback != null) finalFeedback.onFinish(eventCount);
            } catch (Exception e) {
                NonFatalReporting.postNonFatalException(e);
                if (finalFeedback != null) finalFeedback.onError(e);
            }
        };
        handler.post(add);
    }

    void postSendEvents(TaskFeedback<Long> listener, Context context) {
        // Dropping the queued sender collapses repeated requests into one pending send; a sender
        // that is already running is not affected.
        if (sender != null) {
            handler.removeCallbacks(sender);
        }
        HandlerTaskFeedbackWrapper feedback = null;
        if (listener != null)
            feedback = new HandlerTaskFeedbackWrapper<>(listener, handler);
        HandlerTaskFeedbackWrapper finalFeedback = feedback;
        sender = () -> {
            EventUrlSentAttempt eventUrlSentAttempt = getEventsUrl(context);
            try {
                boolean sent = sendEvents(eventUrlSentAttempt, context);
                long eventCountAfterUpdate = pendingEventCount.get();
                if (finalFeedback != null) {
                    if (sent)
                        finalFeedback.onFinish(eventCountAfterUpdate);
                    else
                        finalFeedback.onCancel();
                }
            } catch (BigQueryEventSendException e) {
                // On the last allowed attempt the error goes to the listener. Otherwise the
                // counter advances and a new send is posted with the same listener, moving to the
                // next URL every two failures.
                if (eventUrlSentAttempt.endRetry) {
                    if (finalFeedback != null) finalFeedback.onError(e);
                } else {
                    // compareAndSet only advances from the count this attempt saw, so two attempts
                    // that fail at the same count add one, not two.
                    failCounter.compareAndSet(eventUrlSentAttempt.failCounter, eventUrlSentAttempt.failCounter + 1);
                    Logger.warning(TAG, "Sending to BE failed; retrying with fallback URL");
                    postSendEvents(listener, context);
                }
            } catch (Exception e) {
                // Any other exception is reported as non-fatal and ends this cycle without a
                // retry.
                NonFatalReporting.postNonFatalException(e);
                if (finalFeedback != null) finalFeedback.onError(e);
            }
        };

        handler.post(sender);
    }

    /**
     * The list is stored comma-joined, so a URL containing a comma would be split into pieces when
     * read back. Clearing eventsUrlList makes the next send rebuild the list and reset
     * failCounter.
     */
    public synchronized void setEventUrl(Context context, List<String> urls) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString(EVENTS_URL_KEY, TextUtils.join(",", urls)).apply();

        eventsUrlList = null;
    }

    /**
     * Snapshot of one send attempt: the URL to use, whether it is a fallback, whether a failure
     * should end retrying, and the failure count it was derived from.
     */
    private static class EventUrlSentAttempt {
        private String eventUrl;
        private boolean isFallback;
        private boolean endRetry;
        private final int failCounter;

        private EventUrlSentAttempt(String eventUrl, boolean isFallback, boolean endRetry, int failCounter) {
            this.eventUrl = eventUrl;
            this.isFallback = isFallback;
            this.endRetry = endRetry;
            this.failCounter = failCounter;
        }
    }
}
