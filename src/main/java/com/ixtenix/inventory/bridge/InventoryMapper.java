package com.ixtenix.inventory.bridge;

import com.ixtenix.inventory.api.o7.legislation.IbaRejectionReasons;

/** Maps the app's legislation answers to the mediation's types. */
public class InventoryMapper {
    /** The rejection reason of a regulation state (PelneFenInfo.getRegulationState); null for one that rejects nothing. */
    public static IbaRejectionReasons getIbaRejectionReasons(String regulationState) {
        switch (regulationState) {
            case "no-consent":
                return IbaRejectionReasons.NO_GDPR_CONSENT;
            case "age-gate-failed":
                return IbaRejectionReasons.AGE_GATE_NOT_PASSED;
            case "failed-age-gate-other-app":
                return IbaRejectionReasons.AGE_GATE_NOT_PASSED_OTHER_APP;
            case "specific-age-gate-limit":
                return IbaRejectionReasons.AGE_GATE_NOT_PASSED_SPECIFIC_LIMIT;
            case "iba-opt-out-phone":
                return IbaRejectionReasons.OPT_OUT_SYSTEM;
            case "iba-opt-out-settings":
                return IbaRejectionReasons.OPT_OUT_APP;
            default:
                return null;
        }
    }
}
