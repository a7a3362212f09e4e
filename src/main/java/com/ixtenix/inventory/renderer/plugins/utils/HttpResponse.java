package com.ixtenix.inventory.renderer.plugins.utils;

/**
 * A finished HTTP request: the body (null unless the status was 200) and the status code.
 */
public class HttpResponse {
    private final String response;
    private final int code;

    public HttpResponse(String response, int code) {
        this.response = response;
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }
}
