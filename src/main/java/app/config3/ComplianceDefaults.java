/*
 * Static helpers for ComplianceManager: a fixed version string, and a collectPreferences wrapper
 * that fills in an omitted scope.
 */
package app.config3;

import android.app.Activity;

public abstract class ComplianceDefaults {
    public static String getSdkVersion(ComplianceManager complianceManager) {
        return "5.2.0-NOIMPL";
    }
    public static void collectPreferencesWithDefaults(ComplianceManager complianceManager, Activity activity, String str, int mask, Object obj) {
        // A non-null last argument is rejected before anything is delegated.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectPreferences");
        }
        // Bit 1 of the mask marks the scope argument as omitted.
        if ((mask & 2) != 0) {
            // For example, mask 2 or 3 replaces str with "all", while mask 0 or 1 keeps the
            // caller's str.
            str = "all";
        }
        complianceManager.collectPreferences(activity, str);
    }
}
