package com.ixtenix.inventory.renderer.plugins.impl.vast.player.events;

/**
 * End card (companion) events that fire VAST trackers.
 */
public interface EndCardEventTracker {
    void onEndCardClicked();

    void onEndCardClosed();

    void onEndCardShown();
}
