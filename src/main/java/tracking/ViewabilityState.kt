package tracking

/** A viewability measurement's event, as the ad views report it. */
interface ViewabilityState
