/*
 * Models one Ad element of a VAST response: its id attribute plus either an InLine or a Wrapper
 * child built from the DOM node.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import androidx.annotation.NonNull;

import org.w3c.dom.Node;

public class VastAd extends VastModel {

    private String adId; // optional

    private VastInline vastInline; // this is one Of required
    private VastWrapper vastWrapper; // it is either/or Inline || Wrapper

    public VastAd(@NonNull Node node){
        super(node);
    }

    /**
     * Only an inline ad takes data. The other ad's wrapper impressions, errors and creatives are
     * appended to this ad's inline part, and a wrapper-only ad is left unchanged.
     */
    public void appendDataFromOtherVastAd(@NonNull VastAd inVastAd){

        if(vastInline != null){

            vastInline.appendDataFromVastWrapper(inVastAd.getVastWrapper());
        }
    }

    public String getAdId() {
        return adId;
    }

    public VastInline getVastInline() {
        return vastInline;
    }

    public VastWrapper getVastWrapper() {
        return vastWrapper;
    }

    @Override
    void instantiateChildNodes(String nodeName, @NonNull Node node) {

        // Child names other than InLine and Wrapper are ignored, and a repeated child replaces the
        // earlier one.
        switch (nodeName){

            case "InLine":

                vastInline = new VastInline(node);
                break;
            case "Wrapper":

                vastWrapper = new VastWrapper(node);
                break;
        }

    }

    @Override
    void mapAttributeNodeValueToObjectValue(String attributeNodeName, String attributeNodeValue) {

        switch (attributeNodeName){

            case "id":
                adId = attributeNodeValue;
                break;
        }
    }
}
