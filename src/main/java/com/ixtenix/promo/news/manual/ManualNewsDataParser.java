/*
 * Parses manual news JSON. The base parser fills the common fields and creatives, then this class
 * reads the show policy from "sP" and the placement policies from "pP" into ManualNewsData.
 * ALL_ON_OPEN is set as the default precache strategy. A null or unrecognised show policy falls
 * back to defaultShowPolicy.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsDataParser;
import com.ixtenix.promo.news.NewsPrecacheStrategy;
import com.ixtenix.promo.news.creative.PromoCreativeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualNewsDataParser extends NewsDataParser {

	/**
	 * Public and mutable, so a caller can change the fallback before parsing.
	 */
	public ManualNewsShowPolicy defaultShowPolicy = ManualNewsShowPolicy.ROLL_RIGHT;

	public ManualNewsDataParser() {
		setDefaultPrecacheStrategy(NewsPrecacheStrategy.ALL_ON_OPEN);
	}

	@Override
	protected NewsData createNewsData() {
		return new ManualNewsData();
	}

	@Override
	protected void parseData(final NewsData data, final JSONObject newsJson,
							 final List<PromoCreativeData> creatives) {

		super.parseData(data, newsJson, creatives);

		final ManualNewsData manualNewsData = (ManualNewsData) data;
		final String showPolicy = newsJson.optString("sP");
		final JSONArray placementJson = getJSONArrayFromObject(newsJson, "pP");
		final List<ManualNewsPlacementPolicy> placementPolicies = parsePlacementPolicy(placementJson);

		manualNewsData.setShowPolicy(parseShowPolicy(showPolicy, defaultShowPolicy));
		manualNewsData.setPlacementPolicy(placementPolicies);
	}

	protected List<ManualNewsPlacementPolicy> parsePlacementPolicy(JSONArray placementPolicyJson) {
		final List<ManualNewsPlacementPolicy> placementPolicies = new ArrayList<ManualNewsPlacementPolicy>(1);

		// A missing array gives a list holding only DEFAULT.
		if (placementPolicyJson == null) {
			placementPolicies.add(ManualNewsPlacementPolicy.DEFAULT);
			return placementPolicies;
		}

		try {
			// Unrecognised strings are skipped. A present array with no known entry gives an empty
			// list, unlike the missing-array case. Example: ["pause","x"] gives [PAUSE].
			for (int i = 0; i < placementPolicyJson.length(); i++) {
				String placementPolicyString = placementPolicyJson.optString(i);
				String policy = placementPolicyString;

				switch (policy) {
					case "default":
						placementPolicies.add(ManualNewsPlacementPolicy.DEFAULT);
						break;
					case "pause":
						placementPolicies.add(ManualNewsPlacementPolicy.PAUSE);
						break;
					case "end":
						placementPolicies.add(ManualNewsPlacementPolicy.END);
						break;
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop early; the entries parsed so far are kept and returned.
			Logger.debug("ManualNewsDataParser", "Failed to parse placement policy", e);
		}

		return placementPolicies;
	}

	protected ManualNewsShowPolicy parseShowPolicy(String showPolicy, ManualNewsShowPolicy defaultPolicy) {
		if (showPolicy == null) {
			return defaultPolicy;
		}

		// Matching is exact and case-sensitive. Example: "roll-right" gives ROLL_RIGHT, "none"
		// gives NONE, and "Roll-Right" gives defaultPolicy.
		switch (showPolicy) {
			case "roll-right":
				return ManualNewsShowPolicy.ROLL_RIGHT;
			case "none":
				return ManualNewsShowPolicy.NONE;
		}

		return defaultPolicy;
	}
}
