package com.ixtenix.promo.news;

/** Told once a news's preparer has prepared what it prepares before showing. */
public interface OnNewsPrepared {
    void onPreparerDone();
}
