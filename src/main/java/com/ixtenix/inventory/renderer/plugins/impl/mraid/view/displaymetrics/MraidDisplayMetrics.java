/*
 * Holds four rectangles (screen, root view, current ad, default ad), each kept in pixels and in a
 * companion copy built by passing every edge through SizeUtils.px2Dip. It also holds the display
 * density, read once at construction. Each setter takes an origin and a size, stores the right and
 * bottom edges, then refreshes the converted copy at once, so the setters keep each pair in step.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.displaymetrics;

import android.content.Context;
import android.graphics.Rect;

import com.ixtenix.inventory.renderer.view.SizeUtils;

public class MraidDisplayMetrics {

	private final Rect screenRect;
	private final Rect screenRectDips;
	private final Rect rootViewRect;
	private final Rect rootViewRectDips;
	private final Rect currentAdRect;
	private final Rect currentAdRectDips;
	private final Rect defaultAdRect;
	private final Rect defaultAdRectDips;
	
	private final float density;

	// Context
	private final Context context;

    public MraidDisplayMetrics(Context context) {
        // Keeps the application context instead of the one passed in, so an Activity handed to the
        // constructor is not retained; every later conversion uses this context.
        this.context = context.getApplicationContext();
        // Density is read once here and is not refreshed if the display configuration changes
        // later.
        density = this.context.getResources().getDisplayMetrics().density;
        
    	screenRect = new Rect();
    	screenRectDips = new Rect();
    	rootViewRect = new Rect();
    	rootViewRectDips = new Rect();
    	currentAdRect = new Rect();
    	currentAdRectDips = new Rect();
    	defaultAdRect = new Rect();
    	defaultAdRectDips = new Rect();
    }
    
    private void convertToDips(Rect inRect, Rect outRect) {
    	// Converts each edge on its own, so the converted rectangle keeps converted edge positions
    	// rather than being rebuilt from a converted width and height.
    	outRect.set(SizeUtils.px2Dip(inRect.left, context),
    				SizeUtils.px2Dip(inRect.top, context),
    				SizeUtils.px2Dip(inRect.right, context),
    				SizeUtils.px2Dip(inRect.bottom, context));
    }
    
    /**
     * Getters
     */

	public Rect getCurrentAdRectDips() {
		// Getters return the live Rect instances, so a caller that mutates one changes the stored
		// state, and the next setter overwrites it in place.
		return currentAdRectDips;
	}
    
	public Rect getDefaultAdRect() {
		return defaultAdRect;
	}

	public Rect getDefaultAdRectDips() {
		return defaultAdRectDips;
	}

	public float getDensity() {
		return density;
	}
	
	public Rect getRootViewRect() {
		return rootViewRect;
	}
	
	public Rect getRootViewRectDips() {
		return rootViewRectDips;
	}
	
	public Rect getScreenRectDips() {
		return screenRectDips;
	}
	
    /**
     * Setters
     */
	
	public void setCurrentAdPosition(int left, int top, int width, int height) {		
		// Width and height become right and bottom edges: left 10, top 20, width 300, height 250
		// gives (10, 20, 310, 270). Very large values can overflow int in these sums.
		currentAdRect.set(left, top, left + width, top + height);
		convertToDips(currentAdRect, currentAdRectDips);
	}
	
	public void setDefaultAdPosition(int left, int top, int width, int height) {		
		defaultAdRect.set(left, top, left + width, top + height);
		convertToDips(defaultAdRect, defaultAdRectDips);
	}
	
	public void setRootViewPosition(int left, int top, int width, int height) {		
		rootViewRect.set(left, top, left + width, top + height);
		convertToDips(rootViewRect, rootViewRectDips);
	}

	public void setScreenSize(int width, int height) {
		// The screen rectangle is always anchored at the origin.
		screenRect.set(0, 0, width, height);
		convertToDips(screenRect, screenRectDips);
	}
}
