/*
 * Base class for views shown and hidden through subclass hooks, tracking whether the view is
 * shown. An optional lazy init runs once before the first show when initViewOnFirstShow is set. An
 * optional background ImageView gets its bitmap decoded on each successful show and its drawable
 * cleared on each successful hide.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;

public abstract class ViewHelper {
	protected boolean initViewOnFirstShow = false;
	protected boolean viewInitialised = false;
	
	private boolean isShown = false;

	private ImageView backgroundImageView;
	private int backgroundImageDrawableRID;

	protected View mainView;

	public View getMainView() {
		return mainView;
	}

	/**
	 * Returns the state after the attempt: false once hidden, or true if hideViewInternal refused.
	 */
	public boolean hideView() {
		if (isShown && hideViewInternal()) {
			if (backgroundImageView != null) {
				backgroundImageView.setImageDrawable(null);
			}
			isShown = false;
		}
		return isShown;
	}

	/**
	 * @return false if hiding is not allowed
	 */
	protected abstract boolean hideViewInternal();

	protected void initViewInternal() {
	}

	public boolean isShown() {
		return isShown;
	}

	public void setLoadUnloadBackgroundView(final ImageView imageView, int backgroundDrawableRID) {
		this.backgroundImageView = imageView;
		this.backgroundImageDrawableRID = backgroundDrawableRID;
	}

	/**
	 * Returns true once shown. Lazy init runs even when showViewInternal then refuses. A
	 * background set through setLoadUnloadBackgroundView requires mainView to be non-null, since
	 * its resources are used for decoding.
	 */
	public boolean showView() {
		if (!isShown) {
			if (initViewOnFirstShow && !viewInitialised) {
				initViewInternal();
				viewInitialised = true;
			}
			if (showViewInternal()) {
				if (backgroundImageView != null) {
					backgroundImageView.setImageBitmap(UnscaledBitmapLoader.decodeResource(mainView.getResources(), backgroundImageDrawableRID));
				}
				isShown = true;
			}
		}
		return isShown;
	}

	/**
	 * @return false if showing is not allowed
	 */
	protected abstract boolean showViewInternal();

}
