/*
 * The outcomes of the consent tool check; a set may hold several at once. Each helper tests one
 * member; NO_SHOW and AGE_GATE_FAIL have no helper, so test them with contains.
 */
package com.ixtenix.funnetworks.consent;

import java.util.EnumSet;

/** The reasons to show the consent tool, or not; ConsentTool.getShowConsentTool gives a set of them. */
public enum ConsentToolShow {
    NO_SHOW, AGE_GATE_FAIL, SHOW, FIRST_TIME, NEW_CONSENT, EXPIRED_CONSENT_TIME, INVALID_CONSENT_TIME;

    public static boolean isShow(EnumSet<ConsentToolShow> set) { return set.contains(SHOW); }

    public static boolean isFirstTime(EnumSet<ConsentToolShow> set) { return set.contains(FIRST_TIME); }

    public static boolean isNewConsent(EnumSet<ConsentToolShow> set) { return set.contains(NEW_CONSENT); }

    public static boolean isExpiredConsent(EnumSet<ConsentToolShow> set) { return set.contains(EXPIRED_CONSENT_TIME); }

    public static boolean isInvalidConsent(EnumSet<ConsentToolShow> set) { return set.contains(INVALID_CONSENT_TIME); }
}
