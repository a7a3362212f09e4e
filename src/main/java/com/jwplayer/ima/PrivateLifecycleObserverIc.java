/*
 * Pauses and resumes an IMA AdsManager around a back navigation. A pause acts only when the
 * controller's backNavigationRequested flag is set: it consumes that flag and records
 * pausedForBackNavigation, so the next resume knows to resume the ads. Destroy releases the
 * controller.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public class PrivateLifecycleObserverIc implements LifecycleObserver {
    private NavigationResultHandler adsController;
    /**
     * True from a back-navigation pause until the next resume, which lets resume act even though
     * pause already cleared the controller's flag.
     */
    private boolean pausedForBackNavigation;

    public PrivateLifecycleObserverIc(Lifecycle lifecycle, NavigationResultHandler adsController) {
        this.adsController = adsController;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        NavigationResultHandler controller = adsController;
        if (controller.backNavigationRequested) {
            // Clearing the flag makes it one-shot, so a second pause without a new request leaves
            // the ads alone.
            controller.backNavigationRequested = false;
            pausedForBackNavigation = true;
            AdsManager adsManager = controller.adsManager;
            if (adsManager != null) {
                adsManager.pause();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        NavigationResultHandler controller = adsController;
        // Example: a back-navigation request is set, pause clears it and sets
        // pausedForBackNavigation, and resume then sees true and resumes the ads; a request set
        // after the pause also triggers this, but that flag is left set.
        if (controller.backNavigationRequested || pausedForBackNavigation) {
            pausedForBackNavigation = false;
            AdsManager adsManager = controller.adsManager;
            if (adsManager != null) {
                adsManager.resume();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        adsController.release();
    }
}
