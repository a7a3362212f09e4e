package com.ixtenix.inventory.s2s.presenters.interfaces;

import com.ixtenix.inventory.s2s.presenters.vast.interfaces.VASTCommunication;

/**
 * A VAST video ad, shown in O7VASTAdActivity.
 */
public interface VASTPresenter extends BasePresenter {
    /** The video screen of this ad, or null while it is not open. */
    VASTCommunication getVASTCommunicationInterface();

    void cleanUp();
}
