package com.ixtenix.inventory.renderer;

/**
 * What an inventory renderer reports to the ad adapter; each at most once.
 */
public interface O7InventoryRendererListener {
    void onClicked();

    void onClosed();

    /** A rewarded creative was watched through. */
    void onCompleted();

    void onLoadFailed(String error);

    void onLoaded();

    void onShowFailed(String error);

    void onShown();
}
