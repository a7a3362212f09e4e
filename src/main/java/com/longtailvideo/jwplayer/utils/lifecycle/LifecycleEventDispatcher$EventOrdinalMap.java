package com.longtailvideo.jwplayer.utils.lifecycle;

import util.EnumUtils;

//region EventOrdinalMap
public final class LifecycleEventDispatcher$EventOrdinalMap {
	//region Static Fields
	/**
	 * Maps enum ordinals to switch case indexes
	 */
	public static final int[] eventOrdinals = new int[EnumUtils.values(6).length];

	static {
		//region Switch Statement
		try {
			// Ordinal i maps to case index i + 1, so an entry left at 0 means no case. The array
			// needs at least six entries.
			eventOrdinals[0] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			eventOrdinals[1] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			eventOrdinals[2] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			eventOrdinals[3] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			eventOrdinals[4] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			eventOrdinals[5] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		//endregion
	}
	//endregion
}
//endregion
