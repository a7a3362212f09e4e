// Part of the stand-in for Verve's HyBid SDK (net.pubnative.lite.sdk): one prepared ad, the markup
// it renders and the session id it was prepared under.
package net.pubnative.lite.sdk.models;

import java.util.UUID;

public class Ad {
    private final String sessionId = UUID.randomUUID().toString();
    private final String markup;

    public Ad(String markup) {
        this.markup = markup;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMarkup() {
        return markup;
    }
}
