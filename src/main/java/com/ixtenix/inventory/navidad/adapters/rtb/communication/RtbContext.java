package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import java.util.List;
import java.util.Map;

/** A header-bidding round for a request: the custom targeting that its bids add. */
public class RtbContext {
    private Map<String, List<String>> customTargeting;

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }
}
