/*
 * Plain holder for one HTTP response: status, code, message, headers, body and error streams, and
 * the connection that produced them. Whoever runs the request fills it in through setters. Only
 * closeConnection has behaviour of its own. Callers such as ActionUtils read what they need, for
 * example the Location header, and then close the connection.
 */
package com.ixtenix.funnetworks.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class MyHttpResponse {

    private String statusLine;
    private int responseCode;
    private InputStream response;
    private InputStream error;
    private String responseMessage;
    /**
     * Kept so that closeConnection can disconnect it; it is null once closed.
     */
    private HttpURLConnection urlConnection;
    private String headerLocation;
    private String headerContentEncoding;
    private Map<String, List<String>> headerFieldList;

    public MyHttpResponse() {

    }


    public void closeConnection() {
        // Nulls the field after disconnecting, so repeated calls do nothing and getUrlConnection
        // returns null afterwards.
        if (urlConnection != null) {
            urlConnection.disconnect();
            urlConnection = null;
        }
    }

    public String getHeaderContentEncoding() {
        return headerContentEncoding;
    }

    public void setHeaderContentEncoding(String headerContentEncoding) {
        this.headerContentEncoding = headerContentEncoding;
    }

    public InputStream getError() {
        return error;
    }

    public void setError(InputStream error) {
        this.error = error;
    }

    /**
     * Stored as an int, so lengths above Integer.MAX_VALUE cannot be held.
     */
    private int contentLength;

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public Map<String, List<String>> getHeaderFieldList() {
        return headerFieldList;
    }

    public void setHeaderFieldList(Map<String, List<String>> headerFieldList) {
        this.headerFieldList = headerFieldList;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseString) {
        this.responseMessage = responseString;
    }

    public InputStream getResponse() {
        return response;
    }

    public void setResponse(InputStream response) {
        this.response = response;
    }

    public HttpURLConnection getUrlConnection() {
        return urlConnection;
    }

    public void setUrlConnection(HttpURLConnection urlConnection) {
        this.urlConnection = urlConnection;
    }

    public String getHeaderLocation() {
        return headerLocation;
    }

    public void setHeaderLocation(String headerLocation) {
        this.headerLocation = headerLocation;
    }
}
