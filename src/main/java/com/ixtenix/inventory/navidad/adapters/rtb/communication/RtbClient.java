package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.RtbBidder;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;

/** Sends a bid request to the RTB server and gives back its answer. */
public interface RtbClient {
    RtbResponse preLoadData(RtbFetcher hbFetcher, RtbBidder rtbBidder, CyneTraPayload cyneTraPayload, RemoteConfigService remoteConfigService);
}
