/*
 * Shows a full-screen news panel inside an activity by looking up the included layout, making it
 * visible and consuming every touch so views beneath get none. Hiding runs the base hide and then
 * tells NewsProvider that the news is closing. The back key goes to the subclass's hideImpl.
 */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;

public abstract class InterstitialNewsSoftViewHelper extends AbstractSoftViewHelper {

	protected Activity main;

	/**
	 * News layout include id.
	 */
	private int includeID;

	public InterstitialNewsSoftViewHelper(Activity main, int includeID) {
		this.main = main;
		this.includeID = includeID;
	}

	@Override
	protected void hideInternal() {
		ViewGroup vg = (ViewGroup) main.findViewById(includeID);
		if (vg != null) {
		}
	}


	@Override
	public void hide() {
		// The base hide runs first and NewsProvider.willClose follows, so the notice comes after
		// the hide.
		super.hide();

		NewsProvider.willClose();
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
