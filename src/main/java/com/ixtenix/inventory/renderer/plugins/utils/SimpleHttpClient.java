/*
 * Performs a single blocking HTTP GET with a fresh OkHttp client that follows redirects, has
 * ten-second connect, write and read timeouts, and asks for a gzip-encoded JSON reply. The body is
 * read only for a 200 response. Any other status gives a result with a null body and the status
 * code. Once the call succeeds, the response is closed after the result is built.
 */
package com.ixtenix.inventory.renderer.plugins.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleHttpClient {

    private static final int TIMEOUT_MILLIS = 10000;

    private static final String MEDIA_TYPE = "application/json";

    private static final String GZIP = "gzip";

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    private static final String HEADER_ACCEPT = "Accept";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Throws IOException when the call cannot be executed or the body cannot be read. A non-200
     * status does not throw.
     */
    public static HttpResponse makeGetRequest(String url) throws IOException {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.followRedirects(true);
        clientBuilder.followSslRedirects(true);

        clientBuilder.connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        OkHttpClient client = clientBuilder.build();

        Request.Builder postRequest = new Request.Builder()
                .url(url)
                .get();

        postRequest.addHeader(HEADER_ACCEPT_ENCODING, GZIP);
        postRequest.addHeader(HEADER_ACCEPT, MEDIA_TYPE);
        postRequest.addHeader(HEADER_CONTENT_TYPE, MEDIA_TYPE);

        // execute() blocks the calling thread until the response arrives or a timeout fires, so
        // callers should keep this off the UI thread.
        Response postResponse = client.newCall(postRequest.build()).execute();

        try {
            String responseBody = null;
            // A 201 or 204 also yields a null body here, because only HTTP_OK is read.
            if (postResponse.code() == HttpURLConnection.HTTP_OK && postResponse.body() != null) {
                responseBody = postResponse.body().string();
            }

            return new HttpResponse(responseBody, postResponse.code());
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            postResponse.close();
        }
    }
}
