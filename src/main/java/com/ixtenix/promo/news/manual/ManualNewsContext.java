/*
 * Adds mutable manual-news state to the news context: an open counter, the last position shown by
 * a next step, and the buttons preparer that holds this news's button handlers.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsPreparer;

public class ManualNewsContext extends NewsContext {

	/**
	 * Both counters start at 0 as Java int defaults; the setters accept any value, including
	 * negatives, without checks.
	 */
	private int lastNextShownCreativePosition;
	private int openCount;
	private ManualNewsButtonsPreparer buttonsPreparer;

	public ManualNewsContext(final NewsData data, final NewsPreparer preparer, final ManualNewsButtonsPreparer buttonsPreparer) {
		super(data, preparer);
		this.buttonsPreparer = buttonsPreparer;
	}

	public ManualNewsButtonsPreparer getButtonsPreparer() {
		return buttonsPreparer;
	}

	public int getLastNextShownCreativePosition() {
		return lastNextShownCreativePosition;
	}

	public int getOpenCount() {
		return openCount;
	}

	public void setLastNextShownCreativePosition(int lastNextShownCreativePosition) {
		this.lastNextShownCreativePosition = lastNextShownCreativePosition;
	}

	public void setOpenCount(int openCount) {
		this.openCount = openCount;
	}

	@Override
	public String toString() {
		return String.format("[ManualNewsContext: OpenCount=%d, LastNextShownCreativePosition=%d, Data=%s]",
			openCount, lastNextShownCreativePosition, getData());
	}
}
