// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): reports a
// full-screen video's playback.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
