/*
 * Gives the base reporter's events the news type "manual".
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsEventReporter;

/** The manual news's events. */
public class ManualNewsEventReporter extends NewsEventReporter {
    @Override
    protected String getNewsType() {
        return "manual";
    }
}
