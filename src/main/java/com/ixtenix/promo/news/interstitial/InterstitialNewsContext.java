package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsPreparer;

/** The interstitial news now current, with its preparer. */
public class InterstitialNewsContext extends NewsContext {
    public InterstitialNewsContext(NewsData data, NewsPreparer preparer) {
        super(data, preparer);
    }
}
