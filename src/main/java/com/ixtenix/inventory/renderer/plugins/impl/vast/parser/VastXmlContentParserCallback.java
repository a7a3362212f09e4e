package com.ixtenix.inventory.renderer.plugins.impl.vast.parser;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastResponse;

/**
 * The result of VastXmlContentParser.parseDataAsync: exactly one of the two is called.
 */
public interface VastXmlContentParserCallback {
    void onParsingComplete(VastResponse vastResponse);

    void onParsingError(String error);
}
