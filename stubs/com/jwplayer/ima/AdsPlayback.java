// Part of the stand-in for the JW Player SDK (not served): the IMA ads playback that its lifecycle observer
// resumes on return to the foreground; this stand-in plays no ads, so resuming does nothing.
package com.jwplayer.ima;

public class AdsPlayback {
    public boolean active;

    public void resumePlayback() {
    }
}
