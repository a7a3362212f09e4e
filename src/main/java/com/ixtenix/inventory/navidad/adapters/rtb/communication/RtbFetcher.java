/*
 * Sends HTTP traffic for the bidding flow with OkHttp in three ways. First, a blocking JSON POST
 * of the bid request to serverUrl, whose status code becomes an RtbResponse. Second, GETs to
 * impression URLs, each run as a task on a TaskExecutorService. Third, a background GET of a
 * creative's markup, whose outcome goes to a CreativeFetchCallback. Each public call builds a
 * fresh client with redirects followed and 10 s timeouts. The creative path shares state:
 * fetchCreative stores the caller's callback in a field that the one executor callback reads.
 * fetch uses serverUrl and userAgent, which only the two-argument constructor sets.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorServiceContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.codehaus.jackson.JsonNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtbFetcher {

    private final static String GZIP = "gzip";
    private final static String HEADER_LOCATION = "Location";
    private final static String HEADER_USER_AGENT = "User-Agent";
    private final static String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private final static String HEADER_ACCEPT = "Accept";
    private final static String HEADER_CONTENT_TYPE = "Content-Type";
    private final static String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private final static String MEDIA_TYPE = "application/json";
    /**
     * Applied separately to connect, write and read, so a single slow call can take longer than 10
     * s in total.
     */
    private final static int TIMEOUT_MILLIS = 10000;

    /**
     * Passed to TaskExecutorService.executeTask as the limit for the impression and creative GET
     * tasks.
     */
    private final static long HTML_FETCH_TIMEOUT_MILLIS = 15000;
    private String serverUrl;
    private String userAgent;
    /**
     * Replaced by every fetchCreative call and read by
     * fetchCreativeNurlHtmlMarkupExecutorCallback, so a result is reported to whichever callback
     * was stored last.
     */
    private CreativeFetchCallback creativeFetchCallback;
    private static final String UTF8 = "UTF-8";
    private Logger LOGGER = LoggerFactory.getLogger("navidad");

    public RtbFetcher(String serverUrl, String userAgent) {
        this.serverUrl = serverUrl;
        this.userAgent = userAgent;
    }

    public RtbFetcher() {
    }

    /**
     * Puts the URL in the task context under "key_url" so the caller's callback can tell which
     * impression finished. The Response returned by the task is what reaches that callback.
     */
    private void callImpression(String url, OkHttpClient client, TaskExecutorCallback<Response> callback, TaskExecutorService taskExecutorService) {
        Map<String, Object> map = new HashMap<>();
        map.put("key_url", url);
        TaskExecutorServiceContext taskExecutorServiceContext = new TaskExecutorServiceContext(map);
        taskExecutorService.executeTask(() -> {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            return client.newCall(request).execute();
        }, callback, HTML_FETCH_TIMEOUT_MILLIS, taskExecutorServiceContext);


    }

    /**
     * followSslRedirects also allows redirects between http and https; the timeouts cover each
     * phase, not the whole call.
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        builder.readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    /**
     * One client serves the whole batch, but each URL is scheduled as its own task with the same
     * callback. An empty list schedules nothing.
     */
    public void callImpressions(List<String> urls, TaskExecutorCallback<Response> callback, TaskExecutorService taskExecutorService) {
        OkHttpClient httpClient = getHttpClient();

        urls.forEach(url -> {
            callImpression(url, httpClient, callback, taskExecutorService);
        });
    }

    /**
     * Blocks the calling thread; an IOException from the call propagates, and RtbClientImpl turns
     * it into SDK_INTERNAL_ERROR.
     */
    public RtbResponse fetch(JsonNode requestPayload, RemoteConfigService remoteConfigService) throws IOException {
        OkHttpClient httpClient = getHttpClient();
        RequestBody postBody = RequestBody.create(MediaType.parse(MEDIA_TYPE), requestPayload.toString());
        // The User-Agent gets " gzip" appended, so a userAgent of "ua" is sent as "ua gzip".
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(postBody)
                .addHeader(HEADER_USER_AGENT, userAgent + " " + GZIP)
                .addHeader(HEADER_ACCEPT_ENCODING, GZIP)
                .addHeader(HEADER_ACCEPT, MEDIA_TYPE)
                .addHeader(HEADER_CONTENT_TYPE, MEDIA_TYPE)
                .build();
        Call call = httpClient.newCall(request);
        Response response = call.execute();
        RtbResponse rtbResponse;
        // 200 means the body is parsed into a JsonNode, and a RuntimeException while parsing
        // becomes OTHER with the code and message. 204 becomes NO_FILL. Any other code, for
        // example 500, becomes OTHER with only the code.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            try {
                JsonNode jsonNode = remoteConfigService.deserializeJsonString(response.body().string(), JsonNode.class);
                rtbResponse = new RtbResponse(jsonNode);
            } catch (RuntimeException e) {
                rtbResponse = new RtbResponse(new AdRequestError(AdAdapterLoadErrors.OTHER, String.format("Http response code: %s, error message: %s ", response.code(), e.getMessage())));
            }
        } else if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            rtbResponse = new RtbResponse(new AdRequestError(AdAdapterLoadErrors.NO_FILL, String.format("Http response code: %s - no content.", response.code())));
        } else {
            rtbResponse = new RtbResponse(new AdRequestError(AdAdapterLoadErrors.OTHER, String.format("Http response code: %s", response.code())));
        }
        // Reached after all three status branches, releasing the connection before the result is
        // returned.
        response.close();

        return rtbResponse;
    }

    /**
     * One callback shared by all creative fetches. A non-null string is reported as success. A
     * null result, an executor failure or a timeout is reported as a failure with its own message.
     */
    private TaskExecutorCallback<String> fetchCreativeNurlHtmlMarkupExecutorCallback = new TaskExecutorCallback<String>() {
        @Override
        public void onComplete(String result, TaskExecutorServiceContext context) {
            String creativeHtmlMarkup;

            if (result != null) {
                creativeHtmlMarkup = result;
                creativeFetchCallback.onCreativeFetchSuccess(creativeHtmlMarkup);
                return;
            }
            creativeFetchCallback.onCreativeFetchFailure("Response body is null");
        }

        @Override
        public void onFailure(Throwable throwable, TaskExecutorServiceContext context) {
            creativeFetchCallback.onCreativeFetchFailure(throwable.getLocalizedMessage());
        }

        @Override
        public void onTimeout(TaskExecutorServiceContext context) {
            creativeFetchCallback.onCreativeFetchFailure("Fetch timeout.");
        }
    };

    /**
     * Runs the GET on the executor with a null context. The task returns the body only for a 2xx
     * response that has a body; any other response yields null, which the shared callback reports
     * as "Response body is null".
     */
    public void fetchCreative(String nurl, CreativeFetchCallback creativeFetchCallback, TaskExecutorService taskExecutorService) {
        this.creativeFetchCallback = creativeFetchCallback;
        taskExecutorService.executeTask(() -> {
            Request request = new Request.Builder()
                    .url(nurl)
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            // A non-2xx or bodiless response is closed here, because its body is never read.
            response.close();
            return null;
        }, fetchCreativeNurlHtmlMarkupExecutorCallback, HTML_FETCH_TIMEOUT_MILLIS, null);

    }

}
