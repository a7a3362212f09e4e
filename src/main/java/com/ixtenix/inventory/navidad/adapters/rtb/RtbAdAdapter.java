package com.ixtenix.inventory.navidad.adapters.rtb;

import android.content.Context;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;

/**
 * An in-house RTB adapter: runs the auction ahead of the waterfall (preload) and gives the other
 * adapters of the selection the winning bid that they may render.
 */
public interface RtbAdAdapter extends AdAdapter {
    void preload(Context context, RequestContext requestContext, RtbAdAdapterCallback callback);

    /** The winning bid when [adAdapter] may render it, else null. */
    RtbContext getWinningRtbData(AdAdapter adAdapter);

    boolean isPreloadable();

    void cleanUpRtbData();
}
