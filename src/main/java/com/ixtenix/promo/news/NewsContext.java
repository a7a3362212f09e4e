/*
 * Holds news data together with a NewsPreparer. The constructor rejects null for either one
 * through Preconditions, while setData can later replace the data without that check.
 */
package com.ixtenix.promo.news;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;

public class NewsContext  {

	private NewsData data;
	private NewsPreparer preparer;

	/**
	 * Create newsContext object. All parameters are mandatory.
	 * @param data initialize data.
	 * @param preparer preparer.
	 */
	public NewsContext(NewsData data, NewsPreparer preparer) {

		Preconditions.checkNotNull(data, "data must not be null");
		Preconditions.checkNotNull(preparer, "preparer must not be null");

		this.data = data;
		this.preparer = preparer;
	}

	public NewsData getData() {
		return data;
	}

	public NewsPreparer getPreparer() {
		return preparer;
	}

	public void setData(NewsData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Only the data is printed; the preparer is left out.
		return "[NewsContext: Data= " + data + "]";
	}

	
}
