package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsCreativeDataParser;

/** Parses the interstitial news's creatives. */
public class InterstitialNewsCreativeDataParser extends NewsCreativeDataParser {
}
