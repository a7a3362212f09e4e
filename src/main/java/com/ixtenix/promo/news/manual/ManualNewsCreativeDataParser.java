/*
 * Adds the manual news button's fields to the creatives that the base parser reads, storing them
 * in the manual creative data class.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeData;
import com.ixtenix.promo.news.NewsCreativeDataParser;

import org.json.JSONObject;

/** Parses the manual news's creatives with their news button (image, impression, click, effect). */
public class ManualNewsCreativeDataParser extends NewsCreativeDataParser {
    @Override
    protected NewsCreativeData createCreativeData() {
        return new ManualNewsCreativeData();
    }

    @Override
    protected void parseCreative(NewsCreativeData data, JSONObject json) {
        super.parseCreative(data, json);
        // The cast holds because createCreativeData here returns that class; an override of either
        // method must keep them matching.
        ManualNewsCreativeData manual = (ManualNewsCreativeData) data;
        manual.setButtonImageUrl(json.optString("btnImgUrl", null));
        manual.setButtonImpressionUrl(json.optString("gBIU", null));
        manual.setButtonClickUrl(json.optString("gBCU", null));
        manual.setButtonEffect(json.optString("bE", null));
    }
}
