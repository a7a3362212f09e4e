// Part of the Amazon Publisher Services SDK stand-in (com.amazon.aps.ads): which mediation asks for a bid.
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class ApsAdNetworkInfo {
    final ApsAdNetwork network;

    public ApsAdNetworkInfo(ApsAdNetwork network) {
        this.network = network;
    }
}
