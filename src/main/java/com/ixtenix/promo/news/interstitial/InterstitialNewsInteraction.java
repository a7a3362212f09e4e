/*
 * Adapts the base news interaction to interstitial news. The upcoming creative handler is the
 * first one held by the context's preparer. Opening defers to the base class. Closing marks the
 * news not ready through the interstitial manager and clears it.
 */
package com.ixtenix.promo.news.interstitial;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;

public class InterstitialNewsInteraction extends NewsInteraction {
	@Override
	public NewsCreativeHandler getUpcomingCreativeHandler(final NewsContext newsContext) {
		final InterstitialNewsData data = (InterstitialNewsData) newsContext.getData();
		// Takes index 0 of the preparer's handler list whatever its state; an empty list makes
		// List.get throw IndexOutOfBoundsException.
		return (NewsCreativeHandler) newsContext.getPreparer().getCreativeHandlers().get(0);
	}

	@Override
	public boolean opened(final NewsContext newsContext) {
		final boolean wasOpen = super.opened(newsContext);
		// A false result from the base class is passed on unchanged; otherwise the method reports
		// true.
		if (!wasOpen) {
			return false;
		}

		final InterstitialNewsManager newsManager = (InterstitialNewsManager) getNewsManager();
		final InterstitialNewsContext interstitialNewsContext = (InterstitialNewsContext) newsContext;
		return true;
	}

	@Override
	public boolean closed(final NewsContext newsContext) {
		final boolean wasOpen = super.closed(newsContext);

		// The base result is captured before the manager reset and returned after it, so the reset
		// runs even when the base reports the context was not open.
		InterstitialNewsManager newsManager = (InterstitialNewsManager) getNewsManager();

		// clear only after it is closed
		newsManager.setNewsReady(newsContext, false, true);
		newsManager.clear(false);

		return wasOpen;
	}
}
