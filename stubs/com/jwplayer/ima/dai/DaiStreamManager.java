// Part of the stand-in for the JW Player SDK (not served): the IMA DAI stream manager that its lifecycle
// observer pauses and resumes; this stand-in has no stream, so both do nothing.
package com.jwplayer.ima.dai;

public class DaiStreamManager {
    public void pause() {
    }

    public void resume() {
    }
}
