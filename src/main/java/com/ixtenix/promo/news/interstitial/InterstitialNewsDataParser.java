package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsDataParser;

/** Parses the interstitial news ("pc" / "iC" of the grid). */
public class InterstitialNewsDataParser extends NewsDataParser {
    @Override
    protected NewsData createNewsData() {
        return new InterstitialNewsData();
    }
}
