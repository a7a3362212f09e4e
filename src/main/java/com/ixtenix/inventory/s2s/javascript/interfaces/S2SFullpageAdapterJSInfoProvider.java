package com.ixtenix.inventory.s2s.javascript.interfaces;

/**
 * A full-page adapter's side of its template: video options and the end card.
 */
public interface S2SFullpageAdapterJSInfoProvider extends S2SBaseAdapterJSInfoProvider {
    void setCloseUponCompletion(boolean closeUponCompletion);

    void setCloseButtonDelayedSeconds(int closeButtonDelayedSeconds);

    void showEndCard(String endCardAdm);
}
