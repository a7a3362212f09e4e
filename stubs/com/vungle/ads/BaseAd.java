// Part of the Vungle (Liftoff Monetize) SDK stand-in (com.vungle.ads), which no registry serves:
// the ad an event is about.
package com.vungle.ads;

public interface BaseAd {
    String getPlacementId();
}
