package com.ixtenix.inventory.navidad.adapters.rtb;

/** An adapter that renders a winning RTB bid handed to it in its request context. */
public interface RtbDataConsumerAdapter {
    boolean isRtbDataConsumerAdapter();
}
