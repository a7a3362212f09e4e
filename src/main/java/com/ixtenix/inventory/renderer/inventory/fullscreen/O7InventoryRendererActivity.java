/*
 * Shows an inventory renderer full screen for the placement id passed in the launching intent.
 * onCreate sets up an immersive window with a bare FrameLayout root, looks the placement up in
 * InventoryRendererRegistry and attaches the renderer's view. Back, pause and resume are then
 * forwarded to the renderer's lifecycle listeners and afterwards to its screens, and onDestroy
 * releases the renderer. The renderer field is set only in onCreate, so every other callback
 * checks it for null first.
 */
package com.ixtenix.inventory.renderer.inventory.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import renderer.DefaultInventoryRenderer;
import renderer.InventoryRenderer;

import registry.InventoryRendererEntry;
import registry.InventoryRendererRegistry;

import lifecycle.ActivityLifecycleListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import screens.Screen;

import dismissible.DismissibleScreen;

public class O7InventoryRendererActivity extends Activity {
	public final Logger logger = LoggerFactory.getLogger("O7InvRen");
	/**
	 * Stays null when onCreate finishes an orphaned activity, which makes the other callbacks skip
	 * all forwarding.
	 */
	public InventoryRenderer renderer = null;
	/**
	 * Decor view flags saved in onResume before immersive flags are added, and restored in
	 * onPause; -1 until the first resume.
	 */
	public int systemUiVisibility = -1;

	@Override
	public final void onBackPressed() {
		// Back is never passed to super, so the activity does not close on its own; the renderer
		// must be a DefaultInventoryRenderer or the cast throws ClassCastException.
		if (renderer != null) {
			DefaultInventoryRenderer rendererImpl = (DefaultInventoryRenderer) renderer;
			for (ActivityLifecycleListener listener : rendererImpl.lifecycleListeners) {
				listener.onBackPressed();
			}
			// only the topmost screen is dismissed
			Screen topScreen = rendererImpl.screenManager.screens.peek();
			// Listeners are told first; a top screen that is not a DismissibleScreen ignores back.
			if (topScreen instanceof DismissibleScreen) {
				((DismissibleScreen) topScreen).dismiss();
			}
		}
	}

	@Override
	public final void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// The cutout mode field exists only from API 28, so older devices keep their default
		// cutout handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		// add empty FrameLayout programmatically everything is later added to it instead of contentView
		FrameLayout contentView = new FrameLayout(this);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Lets the content draw under the hidden status and navigation bars instead of being inset
		// by them.
		contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		contentView.setFitsSystemWindows(false);

		setContentView(contentView);

		// Placement id that keys the registry entry created by whoever launched this activity.
		String placementId = getIntent().getStringExtra("intentPlacementIdExtraString");
		InventoryRendererEntry inventoryEntry = (InventoryRendererEntry) InventoryRendererRegistry.entries.get(placementId);

		// No entry means nothing is left to render, so the activity closes itself and renderer
		// stays null.
		if (inventoryEntry == null) {
			// finish orphaned activity
			finish();
			return;
		}

		// An entry without a renderer or without a listener throws IllegalStateException, so
		// creation fails instead of showing a half-built screen.
		if (inventoryEntry.renderer != null) {
			renderer = inventoryEntry.renderer;
		} else {
			//noinspection DuplicateStringLiteralInspection
			throw new IllegalStateException("Inventory renderer not present");
		}

		if (inventoryEntry.listener == null) {
			//noinspection DuplicateStringLiteralInspection
			throw new IllegalStateException("Inventory renderer listener not present");
		}

		View inventoryView = ((DefaultInventoryRenderer) renderer).createView(this);
		if (inventoryView != null) {
			// A view can have only one parent and adding an attached view throws
			// IllegalStateException, so it is detached from any previous parent first.
			ViewParent parent = inventoryView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(inventoryView);
			}
			// A null view from createView leaves only the empty black frame.
			contentView.addView(inventoryView); // we want to add it directly to our FrameLayout
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (renderer != null) {
			((DefaultInventoryRenderer) renderer).release();
		}
	}

	@Override
	public final void onPause() {
		// Restores the flags captured on the last resume before super.onPause, undoing the
		// immersive flags added there.
		getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
		super.onPause();
		if (renderer != null) {
			DefaultInventoryRenderer rendererImpl = (DefaultInventoryRenderer) renderer;
			// Listeners are notified before the screens, the same order onResume uses.
			for (ActivityLifecycleListener listener : rendererImpl.lifecycleListeners) {
				listener.onPause();
			}
			for (Screen screen : rendererImpl.screenManager.screens) {
				screen.onPause();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		View decorView = getWindow().getDecorView();

		// Captured before the immersive flags are OR-ed in, so onPause can restore the exact
		// previous value.
		systemUiVisibility = decorView.getSystemUiVisibility();

		// Set the IMMERSIVE_STICKY flag and lay the content out under the hidden system bars.
		decorView.setSystemUiVisibility(systemUiVisibility
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		if (renderer != null) {
			DefaultInventoryRenderer rendererImpl = (DefaultInventoryRenderer) renderer;
			for (ActivityLifecycleListener listener : rendererImpl.lifecycleListeners) {
				listener.onResume();
			}
			for (Screen screen : rendererImpl.screenManager.screens) {
				screen.onResume();
			}
		}
	}
}
