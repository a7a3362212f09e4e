/*
 * Drives a full-screen news panel inside an activity. Showing looks up the included layout by id,
 * makes it visible and swallows every touch so the views beneath stay inert. Hiding sets the
 * layout to GONE. The back key goes to the subclass's hideImpl, and showing is always allowed.
 */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;

public abstract class AutoNewsSoftViewHelper extends AbstractSoftViewHelper {

	protected Activity main;

	/**
	 * News layout include id.
	 */
	private int includeID;

	/**
	 * The layout is looked up by id on each show and hide, so the include must be part of the
	 * activity's current content view.
	 */
	public AutoNewsSoftViewHelper(Activity main, int includeID) {
		this.main = main;
		this.includeID = includeID;
	}

	@Override
	protected void hideInternal() {
		ViewGroup vg = (ViewGroup) main.findViewById(includeID);
		// A missing include makes hiding do nothing instead of failing on a null view.
		if (vg == null) {
			return;
		}

		vg.setVisibility(View.GONE);
	}

	public abstract void hideImpl();

	@Override
	protected boolean onBackPressedInternal() {
		hideImpl();

		return true;
	}

	@Override
	protected boolean canShowInternal() {
		return true;
	}

	@Override
	protected void showInternal() {
		ViewGroup vg = (ViewGroup) main.findViewById(includeID);
		if (vg == null) {
			return;
		}

		// Consume all touches so they don't reach views below
		vg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		vg.setVisibility(View.VISIBLE);
	}

	@Override
	protected void cancelInternal() {
	}

	@Override
	public void onBannerHeightChange(int bannerHeight) {
	}
}
