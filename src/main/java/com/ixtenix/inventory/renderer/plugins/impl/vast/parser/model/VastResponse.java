/*
 * Models the root VAST element: its version attribute, each Ad child in document order, and the
 * root-level Error URLs. appendDataFromOtherVastResponse merges another response into this one by
 * pairing ads at the same index, so both responses must hold the same number of ads.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastResponse extends VastModel {

    private String version;
    private List<VastAd> ads;
    private List<String> errorUrls;


    public VastResponse(Node node) {
        super(node);
    }

    @Override
    protected void init() {
        super.init();
        ads = new ArrayList<>();
        errorUrls = new ArrayList<>();
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        switch (key) {

            case "version":
                version = value;
                break;
        }
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        switch (nodeName) {
            // Ads are kept in document order, and the index pairing in
            // appendDataFromOtherVastResponse relies on that order.
            case "Ad":
                ads.add(new VastAd(node));
                break;
            case "Error":
                final String errorUrl = getNodeValue(node);
                // Error elements with no text value are skipped, as in InLine and Wrapper.
                if (errorUrl != null) {
                    errorUrls.add(errorUrl);
                }
                break;
        }
    }

    public void appendDataFromOtherVastResponse(final VastResponse other) {
        // The size check comes before any change, so a mismatch throws and leaves this response
        // untouched. For example, 2 ads here and 2 in other pairs ad 0 with ad 0 and ad 1 with ad
        // 1, while 2 against 3 throws.
        if (other.getAds().size() != ads.size()) {
            throw new IllegalStateException("Ads not of same size");
        }

        errorUrls.addAll(other.getErrorUrls());

        for (int i = 0;  i < ads.size(); i++) {
            VastAd otherAd = other.getAds().get(i);
            VastAd thisAd = ads.get(i);
            thisAd.appendDataFromOtherVastAd(otherAd);
        }
    }

    public List<VastAd> getAds() {
        return ads;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public String getVersion() {
        return version;
    }
}
