/*
 * A closeable renderer view that hosts one MraidWebView and defers loading its markup. loadContent
 * only stores the content and reports loading; the web view receives the content later through
 * loadContentDuringShow, so attachWebView must run first. A touch listener gates clicks and
 * records them in the MraidViewProperties this view owns. Lifecycle calls are forwarded to the web
 * view when one is attached.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.MraidViewProperties;
import com.ixtenix.inventory.renderer.view.closeable.CloseableRendererView;
import com.ixtenix.inventory.renderer.view.closeable.RendererViewClosedListener;
import com.ixtenix.inventory.renderer.view.impl.webview.RendererWebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MraidContainer extends CloseableRendererView implements RendererWebView {

	private Logger log = LoggerFactory.getLogger("O7InvRen");

	private MraidWebView mraidWebView;
	private RendererLoadListener rendererLoadListener;

	private String content;

	private boolean isClickable = true;

	private MraidViewProperties viewProperties;

	public MraidContainer(Context context, int id, RendererLoadListener rendererLoadListener, RendererViewClosedListener closedListener) {
		super(context, closedListener);

		viewProperties = new MraidViewProperties(context);
		this.rendererLoadListener = rendererLoadListener;
		setId(id);
	}

	public void attachWebView(MraidWebView mraidWebView) {
		this.mraidWebView = mraidWebView;
		addView(this.mraidWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Only ACTION_DOWN and ACTION_UP are gated; move events always reach the web view.
		// Returning true consumes a gated event so the page never sees it, while returning false
		// lets the web view handle the touch after the click is recorded.
		this.mraidWebView.setOnTouchListener((v, event) -> {
			final int action = event.getAction();
			if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP)) {
				if (!v.hasFocus()) {
					v.requestFocus();
				}

				if (!isClickable) {
					log.debug("View not clickable yet");
					return true;
				}
				viewProperties.setClicked(true);
			}
			return false;
		});
	}

	@Override
	public void attachWebViewClient(WebViewClient webViewClient) {
		if (mraidWebView != null) {
			mraidWebView.attachWebViewClient(webViewClient);
		}
	}

	@Override
	public void cleanup() {
		if (mraidWebView != null) {
			mraidWebView.cleanup();
		}
	}

	@Override
	public void dispatchOutboundViewMethod(String data) {
		// Unlike the other forwarders this has no null check, so it requires attachWebView to have
		// run.
		mraidWebView.dispatchOutboundViewMethod(data);
	}

	public MraidViewProperties getViewProperties() {
		return viewProperties;
	}

	public MraidWebView getWebView() {
		return mraidWebView;
	}

	@Override
	public boolean isInContainerViewHierarchy() {
		return viewProperties.isInContainerViewHierarchy();
	}

	@Override
	public void loadContent(String content) {
		this.content = content;
		// The content is only stored here and the listener is told loading is done. The page
		// itself is loaded later by loadContentDuringShow.
		rendererLoadListener.onLoadedCallbackOnly();
	}

	public void loadContentDuringShow() {
		mraidWebView.loadContent(content);
	}

	@Override
	public void notifyViewOnTop() {
	}

	@Override
	public void onPause() {
		if (mraidWebView != null) {
			mraidWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mraidWebView != null) {
			mraidWebView.onResume();
		}
	}

	/**
	 * Clears the touch listener before detaching, so the listener stops updating viewProperties.
	 * The mraidWebView field still refers to the removed view.
	 */
	public void removeWebView() {
		mraidWebView.setOnTouchListener(null);
		removeView(mraidWebView);
	}

	@Override
	public void setClickable(boolean on) {
		// Only toggles the touch gate used in attachWebView; the superclass's clickable state is
		// left unchanged.
		this.isClickable = on;
	}

	public void setInContainerViewHierarchy(boolean inContainerViewHierarchy) {
		viewProperties.setInContainerViewHierarchy(inContainerViewHierarchy);
	}

	@Override
	public void updateContext(Context newContext) {
	}
}
