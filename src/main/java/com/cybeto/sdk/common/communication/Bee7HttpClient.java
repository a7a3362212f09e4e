/*
 * Sends GET or POST requests through RESTClient and returns the status code and raw body bytes. An
 * HttpRequest gathers the URL, method, user agent, headers and an optional string body. execute
 * passes these, along with the client's connection timeout, to RESTClient.getResponse. It then
 * reads the returned stream fully with readBytes and closes the connection. Any failure while
 * sending or reading is reported as a Bee7HttpClientException.
 */
package com.cybeto.sdk.common.communication;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.AppOfferStartException;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Bee7HttpClient {

    public static enum HttpMethod {
        GET,
        POST
    }

    public static class HttpRequest {

        private final URL url;
        private Map<String, String> headerParameters;
        private HttpMethod httpMethod;
        private String agent;
        private String jsonEntity;

        /**
         * Shorthand for a GET request with the default agent. Throws MalformedURLException when
         * the string is not a valid URL.
         */
        public HttpRequest(String urlString) throws MalformedURLException {
            this(urlString, HttpMethod.GET, null);
        }

        public HttpRequest(String urlString, HttpMethod method,
                           String agent) throws MalformedURLException {
            url = new URL(urlString);
            headerParameters = new HashMap<>();
            httpMethod = method;
            this.agent = agent;
            // A null agent is resolved once here through getDefaultAgent, not on every call.
            if (agent == null) {
                this.agent = getDefaultAgent();
            }
        }

        public String getAgent() {
            return agent;
        }

        protected String getDefaultAgent() {
            String agent = null;
            try {
                String exagent = System.getProperty("http.agent");

                // The system agent is used only when it is present and at most 10,000 characters
                // long. A longer value falls through to the platform description.
                if (exagent != null && exagent.length() <= 10_000) {
                    agent = exagent;
                }
            } catch (Exception e) {
                Logger.debug("HttpRequest", e, "Exception retrieving user agent: {0}", e.getMessage());
            }
            // Fall back to the platform description when no usable system agent is set
            if (agent == null) {
                agent = Utils.getPlatform();
            }
            return agent;
        }

        public Map<String, String> getHeaderParameters() {
            return headerParameters;
        }

        public HttpMethod getHttpMethod() {
            return httpMethod;
        }

        public String getJsonEntity() {
            return jsonEntity;
        }

        public String getMethod() {
            return httpMethod.toString();
        }

        public URL getUrl() {
            return url;
        }

        /**
         * Set string as an entity to be sent in request
         *
         * @param jsonEntity string to be sent
         */
        public void setEntity(String jsonEntity) {
            this.jsonEntity = jsonEntity;
        }

        /**
         * Set additional key:value parameters to be sent in header of request
         *
         * @param key   name of parameter
         * @param value value of parameter
         */
        public void setHeader(String key, String value) {
            // Headers are kept in a HashMap, so setting the same key twice keeps only the last
            // value.
            headerParameters.put(key, value);
        }
    }

    public static class HttpResponse {
        private byte[] byteArray;
        private int statusCode;

        public byte[] getByteArray() {
            return byteArray;
        }

        public String getContentString() {
            // Decodes with the platform default charset.
            return new String(byteArray);
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setByteArray(byte[] byteArray) {
            this.byteArray = byteArray;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    String TAG = getClass().getName();
    private int connectionTimeout = 10_000;
    private int soTimeout;

    /**
     * Execute request
     *
     * @param request to be executed
     * @return response
     */
    public HttpResponse execute(HttpRequest request) throws IOException, AppOfferStartException {
        Logger.debug(TAG, "execute request");
        // A null request or URL returns null instead of throwing, so callers must check for it.
        if (request == null || request.getUrl() == null) return null;
        StringBuilder sb = new StringBuilder();
        try {
            String body = request.getJsonEntity();
            // A POST with no entity sends an empty body. A GET passes the null entity through
            // unchanged.
            if (body == null && request.getHttpMethod() == HttpMethod.POST) {
                body = ""; //making not null
            }
            MyHttpResponse myHttpResponse = RESTClient.getResponse(request.getUrl().toString(),
                    body, request.getHttpMethod() == HttpMethod.POST ? RESTClient.RequestType.POST : RESTClient.RequestType.GET,
                    request.getAgent(), sb, connectionTimeout, request.getHeaderParameters());

            HttpResponse httpResponse = new HttpResponse();
            // When the helper returns no response, the result keeps status 0 and a null byte
            // array.
            if (myHttpResponse != null) {
                try {
                    httpResponse.setStatusCode(myHttpResponse.getResponseCode());

                    if (myHttpResponse.getResponse() != null) {
                        httpResponse.setByteArray(readBytes(myHttpResponse.getResponse()));
                    }
                } finally {
                    // Runs in finally, so the connection is closed even if reading the body
                    // throws. The body is already fully buffered by then.
                    myHttpResponse.closeConnection();
                }
            }
            Logger.debug(TAG, "Done");
            return httpResponse;
        } catch (Exception e) {
            // Every exception, including IOException from reading, is rethrown as a
            // Bee7HttpClientException with code 0 and the original message.
            throw new Bee7HttpClientException(0, e.getMessage());
        }
    }

    public byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies up to 1024 bytes per read until end of stream. For example, a 2500-byte body may
        // arrive as 1024, 1024 and 452 bytes. An empty stream gives a zero-length array.
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
