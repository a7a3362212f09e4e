/*
 * Holds the parsed news settings together with the creative list and the raw JSON they came from.
 * The settings are prepare concurrency, precache strategy, swipe, close-on-click, ad label,
 * orientation, video, rolling, close-button delay and button-only clicks. NewsDataParser fills it
 * through the setters, and toJson writes it back out under short keys.
 */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.PromoCreativeData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

/**
 * News data bean.
 */
public class NewsData {

	/**
	 * The parser never stores zero or a negative value here; such input becomes 2.
	 */
	private int maxConcurrentPrepare;
	private NewsPrecacheStrategy precacheStrategy;
	private boolean isSwipingEnabled;
	private boolean shouldCloseOnClick;
	private boolean showAdLabel;
	private boolean landscapeMode;
	private boolean videoMode;
	private boolean rollCreatives;
	/**
	 * The parser stores 2000 when the cBD key is absent.
	 */
	private int closeButtonDelay;

	/**
	 * Kept from the parser input but left out of both toJson and toString.
	 */
	private JSONObject rawData;
	private List<PromoCreativeData> creatives;
	/**
	 * Not written by toJson or toString.
	 */
	private boolean onlyButtonClickable;

	public int getCloseButtonDelay() {
		return closeButtonDelay;
	}

	public List<PromoCreativeData> getCreatives() {
		return creatives;
	}

	public int getMaxConcurrentPrepare() {
		return maxConcurrentPrepare;
	}

	public NewsPrecacheStrategy getPrecacheStrategy() {
		return precacheStrategy;
	}

	public boolean isLandscapeMode() {
		return landscapeMode;
	}

	public boolean isOnlyButtonClickable() {
		return onlyButtonClickable;
	}

	public boolean isRollCreatives() {
		return rollCreatives;
	}

	public boolean isShouldCloseOnClick() {
		return shouldCloseOnClick;
	}

	public boolean isShowAdLabel() {
		return showAdLabel;
	}

	public boolean isSwipingEnabled() {
		return isSwipingEnabled;
	}

	public boolean isVideoMode() {
		return videoMode;
	}

	public void setCloseButtonDelay(int closeButtonDelay) {
		this.closeButtonDelay = closeButtonDelay;
	}

	public void setCreatives(List<PromoCreativeData> creatives) {
		this.creatives = creatives;
	}

	public void setIsSwipingEnabled(boolean isSwipingEnabled) {
		this.isSwipingEnabled = isSwipingEnabled;
	}

	public void setLandscapeMode(boolean landscapeMode) {
		this.landscapeMode = landscapeMode;
	}

	public void setMaxConcurrentPrepare(int maxConcurrentPrepare) {
		this.maxConcurrentPrepare = maxConcurrentPrepare;
	}

	public void setOnlyButtonClickable(boolean onlyButtonClickable) {
		this.onlyButtonClickable = onlyButtonClickable;
	}

	public void setPrecacheStrategy(NewsPrecacheStrategy precacheStrategy) {
		this.precacheStrategy = precacheStrategy;
	}

	public void setRawData(JSONObject rawData) {
		this.rawData = rawData;
	}

	public void setRollCreatives(boolean rollCreatives) {
		this.rollCreatives = rollCreatives;
	}

	public void setShouldCloseOnClick(boolean shouldCloseOnClick) {
		this.shouldCloseOnClick = shouldCloseOnClick;
	}

	public void setShowAdLabel(boolean showAdLabel) {
		this.showAdLabel = showAdLabel;
	}

	public void setVideoMode(boolean videoMode) {
		this.videoMode = videoMode;
	}

	public JSONObject toJson() {

		JSONObject json = new JSONObject();

		try {

			// Zero is omitted, so the key appears only when a value was set; parsed data always
			// has a positive value here.
			if (maxConcurrentPrepare != 0) {
				json.put("maxConcPrep", maxConcurrentPrepare);
			}

			// Several output keys differ from the keys the parser reads (preCachStrgy vs pS,
			// swpEnbld vs sD, xClkEnbld vs cOCD, maxConcPrep vs mCP), so this JSON is not
			// parseData input.
			json.put("preCachStrgy", precacheStrategy.toString());
			json.put("swpEnbld", isSwipingEnabled);
			json.put("xClkEnbld", shouldCloseOnClick);
			json.put("showAdLabel", showAdLabel);

			// Each creative serializes itself; a null list leaves out the cs key, while an empty
			// list yields an empty array.
			if (creatives != null) {
				JSONArray creativeJsonArr = new JSONArray();

				for (int i = 0; i < creatives.size(); i++) {
					creativeJsonArr.put(creatives.get(i).toJson());
				}

				json.put("cs", creativeJsonArr);
			}

			json.put("lM", landscapeMode);
			json.put("vM", videoMode);
			json.put("rC", rollCreatives);
			json.put("cBD", closeButtonDelay);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public String toString() {
		// Creatives are joined with commas by Spring's StringUtils; ad label, delay and click
		// rules are not printed.
		return String
				.format("[NewsData: MaxConcurrentPrepare=%d, PrecacheStrategy=%s, IsSwipingEnabled=%b, ShouldCloseOnClick=%b, LandscapeMode=%b, VideoMode=%b, Creatives=%s, RollCreatives=%b]",
						maxConcurrentPrepare, precacheStrategy,
						isSwipingEnabled, shouldCloseOnClick, landscapeMode,
						videoMode,
						StringUtils.collectionToDelimitedString(creatives, ","),
						rollCreatives);
	}

}
