/*
 * Shows a full-screen news panel inside an activity, consuming every touch while it is visible,
 * and hides it by setting the layout to GONE. It also has a non-classic mode, entered through
 * showNonClassic, which records a placement id and sets a flag before the normal show. Hiding
 * clears that flag.
 */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;

public abstract class ManualNewsSoftViewHelper extends AbstractSoftViewHelper {

	protected Activity main;

	/**
	 * News layout include id.
	 */
	private int includeID;

	/**
	 * Set by showNonClassic and cleared in hideInternal, but only when the layout is found.
	 */
	protected boolean nonClassicEnabled;
	protected String placementId;

	public ManualNewsSoftViewHelper(Activity main, int includeID) {
		this.main = main;
		this.includeID = includeID;
	}

	@Override
	protected void hideInternal() {
		ViewGroup vg = (ViewGroup) main.findViewById(includeID);
		if (vg == null) {
			return;
		}

		vg.setVisibility(View.GONE);
		nonClassicEnabled = false;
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

	public void showNonClassic(String placementId){
		// The flag and placement id are set before show is called, so the showing code already
		// sees them.
		nonClassicEnabled = true;
		this.placementId = placementId;

		show();
	}
}
