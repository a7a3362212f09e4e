/*
 * Specializes the promo creative handler for news creatives and returns the creative data already
 * cast to NewsCreativeData.
 */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.PromoCreativeHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;

public class NewsCreativeHandler extends PromoCreativeHandler {

	public NewsCreativeHandler(NewsCreativeData creativeData, PromoCreativeImageHandlerPool imageHandlerPool, String cacheDir) {
		super(creativeData, imageHandlerPool, cacheDir);
	}

	public NewsCreativeData getNewsCreativeData() {
		// The constructor accepts only NewsCreativeData, and this cast relies on that.
		return (NewsCreativeData) super.getCreativeData();
	}
}
