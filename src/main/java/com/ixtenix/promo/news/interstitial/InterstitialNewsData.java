package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsData;

/** The interstitial news's data. */
public class InterstitialNewsData extends NewsData {
}
