package com.ixtenix.inventory.navidad.adapters.rtb.creative;

/** How a winning bid is rendered: from its markup (adm) or through the ad server's prebid targeting. */
public enum RtbRenderers {
    ADM_RENDERER,
    PREBID_TARGETING_RENDERER
}
