package com.ixtenix.promo.news;

/** What the interstitial news tells its ad adapter. */
public interface OnNewsProvider {
    void onReadyToShow(boolean isSuccessful);

    void onLoadFailed();

    void onWillClose();

    void onAdShowSuccess();

    void onNewsClick();

    void onShowFailed();
}
