/*
 * Each creative is built in three steps: createCreativeData makes the object, its own parse reads
 * the fields shared by every news, then parseCreative reads the news-specific ones. A subclass can
 * swap the data class and add fields by overriding the first and last steps.
 */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.PromoCreativeData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parses a news's creatives ("cs"): each becomes the data class that [createCreativeData] gives.
 * A creative without a background image is skipped.
 */
public class NewsCreativeDataParser {

    protected NewsCreativeData createCreativeData() {
        return new NewsCreativeData();
    }

    public List<PromoCreativeData> parseCreativeData(JSONArray creatives) {
        List<PromoCreativeData> result = new ArrayList<>();
        if (creatives == null) {
            return result;
        }
        // Every creative from one call gets this same time stamp.
        Date now = new Date();
        for (int i = 0; i < creatives.length(); i++) {
            JSONObject json = creatives.optJSONObject(i);
            // Entries that are not objects, or whose "bgImg" is missing or empty, are dropped.
            if (json == null || json.optString("bgImg", "").isEmpty()) {
                continue;
            }
            NewsCreativeData data = createCreativeData();
            // The position is the count kept so far, not i, so dropped entries leave no gap. If
            // entries 0 and 2 are kept and entry 1 is dropped, they get positions 0 and 1.
            data.parse(json, result.size(), now);
            parseCreative(data, json);
            result.add(data);
        }
        return result;
    }

    /**
     * This runs after the data's own parse, so an override can rely on the common fields already
     * being set.
     */
    protected void parseCreative(NewsCreativeData data, JSONObject json) {
        data.setNewsId(json.optInt("nwsId"));
        data.setButtonText(json.optString("btnTxt", null));
        data.setButtonType(NewsButtonType.parse(json.optString("btnTyp", null)));
        data.setAdvertisedAppId(json.optString("advAppId", null));
        data.setPanoramicView(json.optBoolean("cVM", false));
    }
}
