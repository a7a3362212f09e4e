package com.ixtenix.inventory.s2s.presenters.interfaces;

import com.ixtenix.inventory.s2s.presenters.vast.interfaces.MainCommunication;

/**
 * The adapter's side of a VAST presenter: keeps loaded presenters until they are shown.
 */
public interface VASTPresenterCallback extends MainCommunication {
    void storePresenter(VASTPresenter vastPresenter);

    VASTPresenter fetchPresenter();
}
