/*
 * Turns a news JSON object into a NewsData. The creative parser reads the entries under cs, the
 * subclass supplies the NewsData instance, the top-level flags are read with defaults, and the
 * result is checked to hold at least one creative. An exception during field parsing or validation
 * is passed to the registered callbacks and gives a null result instead of propagating. The
 * creative parser must be set before parseData is called.
 */
package com.ixtenix.promo.news;

import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.promo.news.creative.PromoCreativeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses should implement <code>createNewsData()</code> and override
 * <code>parseData()</code> if needed.
 */
public abstract class NewsDataParser {

	private NewsCreativeDataParser creativeDataParser;

	/**
	 * Used when pS is missing or names no known strategy; setDefaultPrecacheStrategy replaces it.
	 */
	private NewsPrecacheStrategy defaultPrecacheStrategy = NewsPrecacheStrategy.FIRST_THEN_ALL;

	/**
	 * Guarded by synchronizing on the list itself. Notification iterates over a copy, so callbacks
	 * may register or unregister while they are being called.
	 */
	private final List<OnNewsDataParser> callbacks = new ArrayList<OnNewsDataParser>();

	private void callOnNewsParseError(JSONObject jsonObjectData,
			Exception exception) {
		ArrayList<OnNewsDataParser> list = new ArrayList<OnNewsDataParser>();

		synchronized (callbacks) {
			list.addAll(callbacks);
		}

		for (OnNewsDataParser callback : list) {
			callback.onNewsParseError(jsonObjectData, exception);
		}
	}

	public void addNewsDataParserCallback(OnNewsDataParser callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	protected abstract NewsData createNewsData();

	public NewsCreativeDataParser getCreativeDataParser() {
		return creativeDataParser;
	}

	/**
	 * Normalizes a key that may hold an array, a single object or a plain string into a JSONArray.
	 * An object or a string becomes a one-element array, and a missing key gives null.
	 */
	protected JSONArray getJSONArrayFromObject(JSONObject dataJsonObject, String jsonObjectKey) {
		JSONArray result = null;

		result = dataJsonObject.optJSONArray(jsonObjectKey);

		if (result == null) {
			JSONObject jsonObject = dataJsonObject.optJSONObject(jsonObjectKey);

			if (jsonObject != null) {
				result = new JSONArray();
				result.put(jsonObject);

			} else {
				String jsonString = dataJsonObject.optString(jsonObjectKey, null);

				if (jsonString != null) {
					result = new JSONArray();
					result.put(jsonString);
				}
			}
		}

		return result;
	}

	public NewsData parseData(JSONObject jsonObjectData) {
		// Creatives are parsed outside the try block, so an exception from the creative parser
		// reaches the caller rather than the callbacks.
		JSONArray jsonObjectPromoCrvs = RESTClient.JSONArrayOrJSONObjectToJSONArray(jsonObjectData, "cs");
		List<PromoCreativeData> creatives = creativeDataParser.parseCreativeData(jsonObjectPromoCrvs);

		NewsData newsData = createNewsData();

		try {
			parseData(newsData, jsonObjectData, creatives);
			validateData(newsData);

		} catch (Exception e) {
			callOnNewsParseError(jsonObjectData, e);
			return null;
		}

		return newsData;
	}

	protected void parseData(NewsData newsData,
			JSONObject jsonObjectData, List<PromoCreativeData> creatives) {

		int mcp = jsonObjectData.optInt("mCP");
		String preCacheStrategy = jsonObjectData.optString("pS");
		// This property is inverted (sD == swiping disabled).
		boolean isSwipingEnabled = !jsonObjectData.optBoolean("sD");
		// Also inverted: cOCD set to true turns off close on click, and an absent key leaves it
		// on.
		boolean shouldCloseOnClick = !jsonObjectData.optBoolean("cOCD");
		boolean landscapeMode = jsonObjectData.optBoolean("lM");
		// Video mode comes from the creatives rather than from the JSON.
		boolean videoMode = parseVideoMode(creatives);
		boolean showAdLabel = jsonObjectData.optBoolean(
				"aL", false);
		boolean rollCreatives = jsonObjectData.optBoolean(
				"rCs", false);
		int closeButtonDelay = jsonObjectData.optInt("cBD", 2000);
		boolean onlyButtonClickable = jsonObjectData.optBoolean("oBC", false);

		// Treat non-positive values as unset and default to 2
		if (mcp <= 0) {
			mcp = 2;
		}

		// For example, a pS of first-then-open gives FIRST_THEN_OPEN, while an unrecognized value
		// falls back to the default strategy.
		NewsPrecacheStrategy precacheStrategy = parsePrecacheStrategy(preCacheStrategy, defaultPrecacheStrategy);

		newsData.setRawData(jsonObjectData);
		newsData.setMaxConcurrentPrepare(mcp);
		newsData.setPrecacheStrategy(precacheStrategy);
		newsData.setIsSwipingEnabled(isSwipingEnabled);
		newsData.setShouldCloseOnClick(shouldCloseOnClick);
		newsData.setCreatives(creatives);
		newsData.setLandscapeMode(landscapeMode);
		newsData.setVideoMode(videoMode);
		newsData.setShowAdLabel(showAdLabel);
		newsData.setRollCreatives(rollCreatives);
		newsData.setCloseButtonDelay(closeButtonDelay);
		newsData.setOnlyButtonClickable(onlyButtonClickable);
	}

	protected NewsPrecacheStrategy parsePrecacheStrategy(String preCacheStrategy, NewsPrecacheStrategy defaultStrategy) {

		// Unknown strings reach the default branch and also return the default strategy.
		if (preCacheStrategy == null) {
			return defaultStrategy;
		}

		switch (preCacheStrategy) {
		case "all":
			return NewsPrecacheStrategy.ALL;
		case "all-on-open":
			return NewsPrecacheStrategy.ALL_ON_OPEN;
		case "first-then-all":
			return NewsPrecacheStrategy.FIRST_THEN_ALL;
		case "first":
			return NewsPrecacheStrategy.FIRST;
		case "first-then-open":
			return NewsPrecacheStrategy.FIRST_THEN_OPEN;
		case "none":
			return NewsPrecacheStrategy.NONE;

		default:
			break;
		}

		return defaultStrategy;
	}

	/**
	 * True when at least one creative has a video URL; a null or empty list gives false.
	 */
	protected boolean parseVideoMode(List<PromoCreativeData> creatives) {

		if (creatives != null && !creatives.isEmpty()) {
			
			for (PromoCreativeData creative : creatives) {
				if (creative.getVideoUrl() != null) {
					return true;
				}
			}
		}

		return false;
	}

	public void removeNewsDataParserCallback(OnNewsDataParser callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public void setCreativeDataParser(NewsCreativeDataParser creativeDataParser) {
		this.creativeDataParser = creativeDataParser;
	}

	public void setDefaultPrecacheStrategy(
			NewsPrecacheStrategy defaultPrecacheStrategy) {
		this.defaultPrecacheStrategy = defaultPrecacheStrategy;
	}

	public void validateData(NewsData data) {

		// A null or empty creative list is rejected; parseData turns the exception into a callback
		// and a null result.
		if (data.getCreatives() == null || data.getCreatives().isEmpty()) {
			throw new IllegalArgumentException("No promo data!");
		}
	}
}
