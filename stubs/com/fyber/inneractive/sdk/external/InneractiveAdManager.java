// Stand-in for the Fyber Marketplace SDK's entry point (com.fyber.inneractive.sdk.external), which
// no registry serves: it keeps the privacy flags that the app sets.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    private static boolean audienceIsAChild;

    public static void currentAudienceIsAChild() {
        audienceIsAChild = true;
    }
}
