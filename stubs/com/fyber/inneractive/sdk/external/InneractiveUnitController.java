// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): what the unit
// controllers of a spot share.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;

    public void destroy() {
        spot = null;
    }
}
