package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsEventReporter;

/** The auto news's events. */
public class AutoNewsEventReporter extends NewsEventReporter {
    @Override
    protected String getNewsType() {
        return "auto";
    }

    /** The news was shown already, so it is not shown again. */
    public void onNewsAlreadyShown() {
        lastShowSkipReason = "already-shown";
        sendErrorDetailsEvents("show-skip", "already-shown", getNewsType());
    }
}
