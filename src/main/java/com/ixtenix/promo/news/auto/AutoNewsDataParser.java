package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsDataParser;

/** Parses the auto news ("pc" / "nC" of the grid). */
public class AutoNewsDataParser extends NewsDataParser {
    @Override
    protected NewsData createNewsData() {
        return new NewsData();
    }
}
