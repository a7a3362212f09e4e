// Part of the InMobi SDK stand-in (com.inmobi.ads): what a loaded ad tells about itself; the
// stand-in's plain ads carry no bid.
package com.inmobi.ads;

public class AdMetaInfo {
    public String getCreativeID() {
        return null;
    }
}
