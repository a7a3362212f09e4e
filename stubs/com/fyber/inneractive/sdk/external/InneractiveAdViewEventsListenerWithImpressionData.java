// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): a banner's
// events, its impression with the impression's data too.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdViewEventsListenerWithImpressionData extends InneractiveAdViewEventsListener {
    void onAdImpression(InneractiveAdSpot spot, ImpressionData impressionData);
}
