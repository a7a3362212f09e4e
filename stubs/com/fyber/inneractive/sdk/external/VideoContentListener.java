// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): a video ad's
// playback events.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDurationInMsec, int positionInMsec);

    void onCompleted();

    void onPlayerError();
}
