package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsCreativeDataParser;

/** Parses the auto news's creatives. */
public class AutoNewsCreativeDataParser extends NewsCreativeDataParser {
}
