/*
 * Models a VAST InLine ad: impression URLs, error URLs and creatives read from the node's
 * children. appendDataFromVastWrapper folds a wrapper's data into this inline ad so that it also
 * carries the wrapper's tracking.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastInline extends VastModel {

    private List<String> impressionUrls; // this is 1 Or More required
    private List<String> errorUrls; // this is optional
    private List<VastCreative> creatives; // this is 1 Or More required

    public VastInline(@NonNull Node node) {
        super(node);
    }

    /**
     * Wrapper impressions and errors are appended after this ad's own. Each wrapper creative is
     * merged into every inline creative, so with 1 wrapper creative and 2 inline creatives, both
     * inline creatives receive its tracking.
     */
    public void appendDataFromVastWrapper(@NonNull VastWrapper inVastWrapper){

        impressionUrls.addAll(inVastWrapper.getImpressionUrls());

        errorUrls.addAll(inVastWrapper.getErrorUrls());

        for(VastCreative inCreative : inVastWrapper.getCreatives()){

            for(VastCreative creative : creatives){

                creative.appendDataFromOtherVastCreative(inCreative);
            }
        }
    }

    public List<VastCreative> getCreatives() {
        return creatives;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    @Override
    void instantiateChildNodes(String nodeName, @NonNull Node node) {
        switch (nodeName){

            case "Impression":

                String impressionUrl = getNodeValue(node);
                if(impressionUrl != null) impressionUrls.add(impressionUrl);

                break;
            // Recursing lets each Creative child reach the next case, where it is added in
            // document order.
            case "Creatives":

                parseChildNodes(node);

                break;
            case "Creative":

                creatives.add(new VastCreative(node));

                break;
            case "Error":

                String error = getNodeValue(node);
                if(error != null) errorUrls.add(error);

                break;
        }
    }

    /**
     * No InLine attributes are read.
     */
    @Override
    void mapAttributeNodeValueToObjectValue(String attributeNodeName, String attributeNodeValue) {

    }

    /**
     * The lists are created here because the child cases above append to them.
     */
    @Override
    protected void init() {
        super.init();

        this.creatives = new ArrayList<>();
        this.impressionUrls = new ArrayList<>();
        this.errorUrls = new ArrayList<>();
    }
}
