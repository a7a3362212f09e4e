/*
 * Models a Wrapper ad: the URI of the next VAST tag, impression and error URLs, and the creatives
 * it carries. instantiateChildNodes fills these as child elements arrive, passing the Creatives
 * container to parseChildNodes so that each nested Creative becomes a VastCreative. init() creates
 * the lists first because those cases append to them.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastWrapper extends VastModel {

    private String vastAdTagUri;
    private List<String> impressionUrls;
    private List<String> errorUrls;
    private List<VastCreative> creatives;


    VastWrapper(Node node) {
        super(node);
    }

    @Override
    protected void init() {
        super.init();

        impressionUrls = new ArrayList<>();
        errorUrls = new ArrayList<>();
        creatives = new ArrayList<>();
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        // no attributes for this node type
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        switch (nodeName) {
            case "VASTAdTagURI":
                // Repeated VASTAdTagURI elements overwrite each other, so the last one wins.
                vastAdTagUri = getNodeValue(node);
                break;
            // The Creatives container itself is not stored; only its Creative children are kept,
            // through the case below.
            case "Creatives":
                parseChildNodes(node);
                break;
            case "Creative":
                creatives.add(new VastCreative(node));
                break;
            // Impression and Error values are appended in document order. Null values are skipped
            // and duplicates are kept.
            case "Impression":
                final String url = getNodeValue(node);
                if (url != null) {
                    impressionUrls.add(url);
                }
                break;
            case "Error":
                final String errorUrl = getNodeValue(node);
                if (errorUrl != null) {
                    errorUrls.add(errorUrl);
                }
                break;
            // other nodes are ignored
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

    public String getVastAdTagUri() {
        return vastAdTagUri;
    }
}
