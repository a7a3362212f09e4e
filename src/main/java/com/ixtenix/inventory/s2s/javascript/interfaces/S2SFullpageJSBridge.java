package com.ixtenix.inventory.s2s.javascript.interfaces;

import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter;

/**
 * The bridge of a full-page ad: also carries the video screen's events to the template.
 */
public interface S2SFullpageJSBridge extends S2SBaseJSBridge {
    /** Runs a script in the template. */
    void exec(String javascript);

    String[] getEndcardClickTrackers();

    String[] getEndcardImpressionTrackers();

    void isVast(boolean isVast);

    void setCurrentVASTPresenter(VASTPresenter vastPresenter);
}
