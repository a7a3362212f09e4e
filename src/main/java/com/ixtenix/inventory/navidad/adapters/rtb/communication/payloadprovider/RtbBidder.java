package com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponse;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.ZalnoNorPayload;

/** A bidder of the RTB request: adds its part to the request and reads the winning bid from the answer. */
public interface RtbBidder {
    ZalnoNorPayload.Builder prepareRequestPayload(ZalnoNorPayload.Builder payloadBuilder);

    RtbContext getWinningContext(RtbResponse response);
}
