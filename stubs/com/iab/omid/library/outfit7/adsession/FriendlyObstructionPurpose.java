// Stand-in for the IAB Open Measurement SDK (partner build), which no registry serves: why a view
// drawn over an ad is no obstruction of it.
package com.iab.omid.library.outfit7.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
