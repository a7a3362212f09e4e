/*
 * Read access to an adapter's winning RTB context and its bidder map.
 */
package rtb.adapter;

import app.rtb.RtbContext;

import java.util.Map;

public interface RtbBidSource {
    RtbContext getWinningContext();

    Map getBidders();
}
