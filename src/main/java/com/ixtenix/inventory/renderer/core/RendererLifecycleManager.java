/*
 * Fans renderer lifecycle events out to the app-facing O7InventoryRendererListener and to plugin
 * listeners registered through the add methods. Each event reaches the app listener at most once,
 * tracked by a per-event flag, while registered listeners hear every call. Load and show failures
 * call cleanup on the controller. A load failure after onLoaded is deferred: the controller's show
 * then reports a show failure with the stored message. Completion events are dropped unless the
 * placement is rewarded.
 */
package com.ixtenix.inventory.renderer.core;

import com.ixtenix.inventory.renderer.O7InventoryRendererListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RendererLifecycleManager implements RendererDisplayListener, RendererLoadListener {

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    private O7InventoryRendererListener inventoryRendererListener;
    private RendererController rendererController;


    private boolean isRewarded = false;
    /**
     * Per-event guards so the app listener hears each event at most once; onLoaded and
     * onLoadedCallbackOnly share this first one.
     */
    private boolean onLoadedAlreadyFired = false;
    private boolean onLoadFailedAlreadyFired = false;
    private boolean onShowAlreadyFired = false;
    private boolean onShowFailedAlreadyFired = false;
    private boolean onClosedAlreadyFired = false;
    private boolean onCompletedAlreadyFired = false;
    private boolean onClickedAlreadyFired = false;

    /**
     * Set by onLoadFailed once onLoaded has fired; the controller's show checks it and reports a
     * show failure instead of displaying.
     */
    private boolean shouldFireShowFailWhenTryingToShow = false;
    /**
     * Error from that late load failure, substituted when onShowFailed is first called with null.
     */
    private String showFailMessageFromLoadFail = null;

    private List<RendererLoadListener> rendererLoadListenerList = new ArrayList<>();
    private List<RendererDisplayListener> rendererDisplayListenerList = new ArrayList<>();


    public RendererLifecycleManager(O7InventoryRendererListener o7InventoryRendererListener,
                                    RendererController rendererController,
                                    boolean isRewarded) {
        this.inventoryRendererListener = o7InventoryRendererListener;
        this.rendererController = rendererController;
        this.isRewarded = isRewarded;
    }

    /**
     * Null listeners are skipped, so a plugin without a listener can pass null.
     */
    public void addRendererDisplayListenerToList(RendererDisplayListener rendererDisplayListener) {
        if (rendererDisplayListener != null) {
            rendererDisplayListenerList.add(rendererDisplayListener);
        }
    }

    public void addRendererLoadListenerToList(RendererLoadListener rendererLoadListener) {
        if (rendererLoadListener != null) {
            rendererLoadListenerList.add(rendererLoadListener);
        }
    }


    @Override
    public boolean isLoadListenerAlreadyUsed() {
        // True once either load outcome has reached the app, including through
        // onLoadedCallbackOnly.
        return (onLoadedAlreadyFired || onLoadFailedAlreadyFired);
    }

    @Override
    public void onClicked() {
        if (!onClickedAlreadyFired) {
            onClickedAlreadyFired = true;
            inventoryRendererListener.onClicked();
        }
        for (RendererDisplayListener rendererDisplayListener : rendererDisplayListenerList) {
            rendererDisplayListener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        if (!onClosedAlreadyFired) {
            onClosedAlreadyFired = true;
            inventoryRendererListener.onClosed();
        }
        for (RendererDisplayListener rendererDisplayListener : rendererDisplayListenerList) {
            rendererDisplayListener.onClosed();
        }
    }

    @Override
    public void onCompleted() {
        // Non-rewarded placements drop completion entirely, for the app and for registered
        // listeners.
        if (!isRewarded) {
            return;
        }

        if (!onCompletedAlreadyFired) {
            onCompletedAlreadyFired = true;
            inventoryRendererListener.onCompleted();
        }
        for (RendererDisplayListener rendererDisplayListener : rendererDisplayListenerList) {
            rendererDisplayListener.onCompleted();
        }
    }

    @Override
    public void onLoadFailed(String error) {
        log.debug("onLoadFailed - error = {}", error);
        // If onLoaded was already fired, store the message for the showFailed
        if (onLoadedAlreadyFired) {
            log.debug("onLoaded already fired, firing showFail next");
            shouldFireShowFailWhenTryingToShow = true;
            showFailMessageFromLoadFail = error;
            return;
        }

        // Reaching here means onLoaded never fired; registered listeners hear every failure, but
        // the app hears only the first.
        if (!onLoadFailedAlreadyFired) {
            onLoadFailedAlreadyFired = true;
            inventoryRendererListener.onLoadFailed(error);
        }
        for (RendererLoadListener rendererLoadListener : rendererLoadListenerList) {
            rendererLoadListener.onLoadFailed(error);
        }

        // in case of error cleanup immediately
        rendererController.cleanup();
    }

    @Override
    public void onLoaded() {
        log.debug("onLoaded");
        if (!onLoadedAlreadyFired) {
            onLoadedAlreadyFired = true;
            inventoryRendererListener.onLoaded();
        }
        for (RendererLoadListener rendererLoadListener : rendererLoadListenerList) {
            rendererLoadListener.onLoaded();
        }
    }

    @Override
    public void onLoadedCallbackOnly() {
        log.debug("onLoadedCallbackOnly");
        if (!onLoadedAlreadyFired) {
            onLoadedAlreadyFired = true;
            inventoryRendererListener.onLoaded();
        }
    }

    @Override
    public void onShow() {
        log.debug("onShow");
        if (!onShowAlreadyFired) {
            onShowAlreadyFired = true;
            inventoryRendererListener.onShown();
        }
        for (RendererDisplayListener rendererDisplayListener : rendererDisplayListenerList) {
            rendererDisplayListener.onShow();
        }
    }

    @Override
    public void onShowFailed(String error) {
        // Only on the first call, a null error falls back to the stored message. For example,
        // onLoaded, then onLoadFailed("x"), then show calling onShowFailed(null) delivers "x" to
        // the app and to the listeners.
        if (!onShowFailedAlreadyFired) {
            onShowFailedAlreadyFired = true;
            if (error == null && showFailMessageFromLoadFail != null) {
                error = showFailMessageFromLoadFail;
            }
            inventoryRendererListener.onShowFailed(error);
        }
        for (RendererDisplayListener rendererDisplayListener : rendererDisplayListenerList) {
            rendererDisplayListener.onShowFailed(error);
        }
        // Always ends in controller cleanup, whose own guard makes repeated calls return early.
        rendererController.cleanup();
    }

    /**
     * Read by the controller's show before anything is displayed.
     */
    public boolean shouldFireShowFailWhenTryingToShow() {
        return shouldFireShowFailWhenTryingToShow;
    }
}
