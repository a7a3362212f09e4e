package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import android.os.Bundle;

/** An adapter's RTB parameters ("price_threshold"), read by the RTB adapters that check a bid against it. */
public interface RtbExtParameters {
    Bundle getRtbParams();
}
