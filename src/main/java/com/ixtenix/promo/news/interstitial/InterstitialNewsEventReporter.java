package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsEventReporter;
import com.ixtenix.promo.news.NewsProvider;

/** The interstitial news's events; a click is also the ad's click for its adapter. */
public class InterstitialNewsEventReporter extends NewsEventReporter {
    @Override
    protected String getNewsType() {
        return "interstitial";
    }

    @Override
    public void onCreativeClick(NewsContext context, NewsCreativeHandler handler, boolean isValidClick) {
        super.onCreativeClick(context, handler, isValidClick);
        NewsProvider.onNewsClick();
    }
}
