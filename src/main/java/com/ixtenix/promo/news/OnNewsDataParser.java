package com.ixtenix.promo.news;

import org.json.JSONObject;

/** Told when a news's data fails to parse. */
public interface OnNewsDataParser {
    void onNewsParseError(JSONObject data, Exception exception);
}
