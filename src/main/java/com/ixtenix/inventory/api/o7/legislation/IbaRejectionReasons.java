/*
 * InventoryMapper maps each rejecting regulation state to one of these reasons, and any other
 * state to null.
 */
package com.ixtenix.inventory.api.o7.legislation;

/** Why interest-based ads are off. */
public enum IbaRejectionReasons {
    NO_GDPR_CONSENT,
    AGE_GATE_NOT_PASSED,
    AGE_GATE_NOT_PASSED_OTHER_APP,
    AGE_GATE_NOT_PASSED_SPECIFIC_LIMIT,
    OPT_OUT_SYSTEM,
    OPT_OUT_APP
}
