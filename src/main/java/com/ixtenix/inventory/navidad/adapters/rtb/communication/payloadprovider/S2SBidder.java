/*
 * Prepares the outgoing RTB request for a server-to-server bidder by changing a caller-supplied
 * ZalnoNorPayload builder in place and returning that same builder. It always sets the device's
 * mobile country and network code. If the builder has at least one impression, it then adds a
 * device-date entry to the first impression's extension map for each configured bidder payload
 * whose key contains a fixed substring. The parameter provider, Android context and bidder payload
 * map come from the constructor and are shared by every call.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider;

import android.content.Context;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.ZalnoNorPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponse;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class S2SBidder implements RtbBidder
{
    private String DEVICE_DATE = "deviceDate";

    private RtbParameterProvider rtbParameterProvider;
    private Context              context;
    private Map<String, RtbBidderPayload> rtbBidderPayloadMap;

    public S2SBidder(RtbParameterProvider rtbParameterProvider, Context context, Map<String, RtbBidderPayload> rtbBidderPayloadMap) {
        this.rtbParameterProvider = rtbParameterProvider;
        this.context = context;
        this.rtbBidderPayloadMap = rtbBidderPayloadMap;
    }

    @Override
    public RtbContext getWinningContext(RtbResponse rtbResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ZalnoNorPayload.Builder prepareRequestPayload(ZalnoNorPayload.Builder builder) {
         // This runs before the impression check, so the device code is set even when the request
         // has no impressions; getDevice() must return a non-null device here.
         builder.getDevice().setMobileCountryCodeAndMobileNetworkCode(rtbParameterProvider.getMobileCountryCodeAndMobileNetworkCode(context));


        List<Impression> impressions = builder.getImpressions();

        if (impressions != null && !impressions.isEmpty()) {

            Map<String, String> deviceDateMap = new HashMap<>();
            // Every matching bidder entry gets this same map instance, so they all carry one
            // shared device-date value.
            deviceDateMap.put(DEVICE_DATE, rtbParameterProvider.getDeviceDate());

            // Only bidders whose key contains "Gameloft" receive the device date extension
            if(impressions.get(0).getExtensionMap()!=null) {
                // An existing extension map is extended in place: entries under other keys stay,
                // and a matching key replaces any earlier value.
                Map<String, Map<String, String>> extensionMap = (Map<String, Map<String, String>>) impressions.get(0).getExtensionMap();
                for (Map.Entry<String, RtbBidderPayload> placementEntry : rtbBidderPayloadMap.entrySet()) {

                    // Both sides are lower-cased with the English locale, so a key that differs
                    // from the substring only in letter case still matches.
                    if (placementEntry.getKey().toLowerCase(Locale.ENGLISH).contains( "Gameloft".toLowerCase(Locale.ENGLISH))){
                        extensionMap.put(placementEntry.getKey(), deviceDateMap);
                    }
                }
            } else {
                Map<String, Map<String, String>> extensionMap = new HashMap<>();
                for (Map.Entry<String, RtbBidderPayload> placementEntry : rtbBidderPayloadMap.entrySet()) {

                    if (placementEntry.getKey().toLowerCase(Locale.ENGLISH).contains("Gameloft".toLowerCase(Locale.ENGLISH))) {
                        extensionMap.put(placementEntry.getKey(), deviceDateMap);
                    }
                }

                // The new map is attached only in this branch, and it is attached even when no key
                // matches, leaving the first impression with an empty extension map.
                impressions.get(0).setExtensionMap(extensionMap);
            }
        }
        return builder;
    }
}
