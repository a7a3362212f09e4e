// Stand-in for the IAB Open Measurement SDK (partner build), which no registry serves: a video
// session's media events; the stand-in measures nothing, so each event is dropped.
package com.iab.omid.library.outfit7.adsession.media;

public final class MediaEvents {
    public void start(float duration, float mediaPlayerVolume) {
    }

    public void firstQuartile() {
    }

    public void midpoint() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void skipped() {
    }
}
