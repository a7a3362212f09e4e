/*
 * A web view with a black background that reports two events: a one-shot callback after drawing
 * and visibility changes used for viewability. cleanup runs the base cleanup first and then drops
 * both listeners.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.viewability.ViewabilityListener;
import com.ixtenix.inventory.renderer.view.impl.webview.O7WebView;

public class MraidWebView extends O7WebView {

	private OnViewDrawnListener onViewDrawnListener;
	private ViewabilityListener viewabilityListener;

	public MraidWebView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		removeViewabilityListener();
		removeOnViewDrawnListener();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The draw listener fires once, on the first draw after it is set, and is then cleared.
		// Set it again to get another notification.
		if (onViewDrawnListener != null) {
			onViewDrawnListener.onViewDrawn();
			onViewDrawnListener = null;
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (viewabilityListener != null) {
			// Only VISIBLE counts as viewable, so INVISIBLE and GONE both report false. The change
			// may come from an ancestor view, given as changedView.
			viewabilityListener.onViewableChanged(visibility == View.VISIBLE);
		}
	}

	public void removeOnViewDrawnListener() {
		onViewDrawnListener = null;
	}

	public void removeViewabilityListener() {
		viewabilityListener = null;
	}

	public void setOnViewDrawnListener(OnViewDrawnListener onViewDrawnListener) {
		this.onViewDrawnListener = onViewDrawnListener;
	}

	public void setViewabilityListener(ViewabilityListener viewabilityListener) {
		this.viewabilityListener = viewabilityListener;
	}
}
