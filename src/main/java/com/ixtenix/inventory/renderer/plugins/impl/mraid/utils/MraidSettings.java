/*
 * Holds the MRAID settings for one ad. The placement and the orientation permission are fixed at
 * construction. The custom-close flag is the only mutable value; it starts false until
 * setUseCustomClose changes it.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.utils;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;

public class MraidSettings {

	private MraidPlacement placement;
	private boolean allowOrientationChangeFromApp;

	private boolean useCustomClose;

	/**
	 * Orientation changes requested from the app are disallowed by default.
	 */
	public MraidSettings(MraidPlacement placement) {
		this(placement, false);
	}

	public MraidSettings(MraidPlacement placement, boolean allowOrientationChangeFromApp) {
		this.placement = placement;
		this.allowOrientationChangeFromApp = allowOrientationChangeFromApp;
	}

	public MraidPlacement getPlacement() {
		return placement;
	}

	public boolean isCustomCloseUsed() {
		return useCustomClose;
	}

	public boolean isOrientationChangeAllowedFromApp() {
		return allowOrientationChangeFromApp;
	}

	public void setUseCustomClose(boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
	}
}
