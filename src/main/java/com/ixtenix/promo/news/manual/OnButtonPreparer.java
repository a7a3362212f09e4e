package com.ixtenix.promo.news.manual;

/** Told when a manual news button's image is prepared (or failed). */
public interface OnButtonPreparer {
    void onButtonPreparerDone(ManualNewsButtonHandler handler);
}
