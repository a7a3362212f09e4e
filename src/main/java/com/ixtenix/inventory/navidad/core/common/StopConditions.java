/*
 * Lists the reasons a run can stop, each paired with a lowercase id string.
 */
package com.ixtenix.inventory.navidad.core.common;

public enum StopConditions {

	FORCE("force"),
	STORAGE_FULL("storage-full"),
	FINITE_ITERATION("finite-iteration"),
	NO_CONFIG("no-config"),
	UNKNOWN("unknown");

	private String id;

	StopConditions(String id) {
		this.id = id;
	}

	/**
	 * Looks up by constant name such as STORAGE_FULL, not by the id string. An unknown name throws
	 * IllegalStateException instead of IllegalArgumentException, and a null name throws
	 * NullPointerException from valueOf.
	 */
	public static StopConditions convertFromBeToType(String beStopConditionId) {

		try {
			return StopConditions.valueOf(beStopConditionId);
		} catch (IllegalArgumentException ex) {
			throw new IllegalStateException(String.format("No stopCondition registered for BE ids [beStopConditionId: %s]", beStopConditionId));
		}
	}

	public String getId() {
		return id;
	}
}
