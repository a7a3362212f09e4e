package com.ixtenix.inventory.s2s.presenters.vast.interfaces;

import android.content.Context;

/**
 * Calls that the ad template and the adapter make on the video screen; any thread.
 */
public interface VASTCommunication {
    void close();

    void disableMuteButton();

    void disableReplayButton();

    void enableClick();

    void enableCloseButton();

    void enableMuteButton();

    void enableReplayButton();

    Context getContext();

    void makeBlank();
}
