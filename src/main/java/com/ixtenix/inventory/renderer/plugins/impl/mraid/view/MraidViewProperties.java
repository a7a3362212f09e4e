/*
 * Tracks view state for an MRAID ad: whether it was clicked, whether it sits in the container view
 * hierarchy, and the latest display metrics. The metrics start as a fresh MraidDisplayMetrics
 * built from the context. Each updateMraidDisplayMetrics call replaces them whole, measuring the
 * screen, root view, container and web view in screen coordinates.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidContainer;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.displaymetrics.MraidDisplayMetrics;

public class MraidViewProperties {

	private boolean isClicked;
	private boolean isInContainerViewHierarchy;
	private MraidDisplayMetrics mraidDisplayMetrics;

	public MraidViewProperties(Context context) {
		mraidDisplayMetrics = new MraidDisplayMetrics(context);
	}

	public MraidDisplayMetrics getMraidDisplayMetrics() {
		return mraidDisplayMetrics;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public boolean isInContainerViewHierarchy() {
		return isInContainerViewHierarchy;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public void setInContainerViewHierarchy(boolean inContainerViewHierarchy) {
		isInContainerViewHierarchy = inContainerViewHierarchy;
	}

	/**
	 * Builds a new metrics object instead of mutating the stored one, so a caller holding the
	 * previous result keeps its old values. Sizes read 0 before layout, so call this only after
	 * the views have been laid out.
	 */
	public MraidDisplayMetrics updateMraidDisplayMetrics(Context context, View rootView,
														 MraidContainer mraidContainer, WebView webView) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		MraidDisplayMetrics metrics = new MraidDisplayMetrics(context);
		metrics.setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);

		// One two-element array is reused for all three getLocationOnScreen calls. Each call
		// overwrites it, so each position must be stored before the next view is measured.
		int[] location = new int[2];

		// Retrieve root view location on screen and its size
		rootView.getLocationOnScreen(location);
		metrics.setRootViewPosition(location[0], location[1], rootView.getWidth(), rootView.getHeight());

		// Retrieve viewContainer's location on screen and its size
		mraidContainer.getLocationOnScreen(location);
		// The container's bounds become the default ad position and the web view's bounds the
		// current ad position, so the two can differ.
		metrics.setDefaultAdPosition(location[0], location[1], mraidContainer.getWidth(), mraidContainer.getHeight());

		webView.getLocationOnScreen(location);
		metrics.setCurrentAdPosition(location[0], location[1], webView.getWidth(), webView.getHeight());

		mraidDisplayMetrics = metrics;
		return metrics;
	}
}
