package com.ixtenix.inventory.s2s.presenters.vast.interfaces;

/**
 * Calls that the video screen makes on the ad's adapter.
 */
public interface MainCommunication {
    void runEndCardDelayedClosingRoutine();
}
