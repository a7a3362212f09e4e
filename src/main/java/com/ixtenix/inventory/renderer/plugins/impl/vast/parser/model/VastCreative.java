/*
 * Models a VAST Creative: an optional adID, a Linear or NonLinearAds part, and any number of
 * companions. appendDataFromOtherVastCreative merges a wrapper's creative into this one part by
 * part.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastCreative extends VastModel {

    private String creativeId; // optional

    private VastLinear linear; // this is either/or Linear || NonLinear || CreativeExtension
    private VastNonLinear nonLinear; // this is either/or Linear || NonLinear || CreativeExtension

    private List<VastCompanion> companionAds; // optional

    VastCreative(@NonNull Node node){
        super(node);
    }

    /**
     * Linear and nonlinear data merge only when both creatives have that part. Each incoming
     * companion is merged into every local companion. With 2 incoming and 3 local companions that
     * makes 6 merges, and each local companion receives the tracking from both incoming ones.
     */
    public void appendDataFromOtherVastCreative(@NonNull VastCreative inVastCreative){

        VastLinear inVastLinear = inVastCreative.getLinear();
        if(linear != null && inVastLinear != null) linear.appendDataFromOtherVastLinear(inVastLinear);

        VastNonLinear inVastNonLinear = inVastCreative.getNonLinear();
        if(nonLinear != null && inVastNonLinear != null) nonLinear.appendDataFromOtherNonLinear(inVastCreative.getNonLinear());

        for(VastCompanion inVastCompanion : inVastCreative.getCompanionAds()){

            for(VastCompanion companionAd : companionAds){

                companionAd.appendDataFromOtherVastCompanion(inVastCompanion);
            }
        }
    }

    public List<VastCompanion> getCompanionAds() {
        return companionAds;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public VastLinear getLinear() {
        return linear;
    }

    public VastNonLinear getNonLinear() {
        return nonLinear;
    }

    @Override
    void instantiateChildNodes(String nodeName, @NonNull Node node) {

        switch (nodeName){

            case "Linear":

                linear = new VastLinear(node);
                break;
            case "NonLinearAds":

                nonLinear = new VastNonLinear(node);

                break;
            // Recursing lets each Companion child reach the case below, where it is added in
            // document order.
            case "CompanionAds":

                parseChildNodes(node);

                break;
            case "Companion":

                companionAds.add(new VastCompanion(node));

                break;
        }
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String attributeNodeName, String attributeNodeValue) {

        switch (attributeNodeName){

            case "adID":
                creativeId = attributeNodeValue;
                break;
        }

    }

    /**
     * companionAds must exist before child nodes are handled, because the Companion case appends
     * to it.
     */
    @Override
    protected void init() {

        super.init();

        this.companionAds = new ArrayList<>();
    }
}
