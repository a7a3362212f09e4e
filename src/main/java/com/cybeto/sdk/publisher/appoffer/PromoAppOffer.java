/*
 * A cross-promotion offer built from an app configuration, from an offer configuration carrying a
 * campaign id, reward and creative, click and impression URLs, or from a bare app id and name.
 * Many AppOfferV2 methods return fixed defaults (zero, null, false, or true for validity). Real
 * values come from fields set in the constructor, while priority, OR priority, ad label and
 * connection state can change later through the setters and update. When no icon URL is given, it
 * is derived from the app id through PromoHelper.
 */
package com.cybeto.sdk.publisher.appoffer;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.FrequencyCappingConfiguration;
import com.cybeto.sdk.publisher.PromoConfiguration;
import com.cybeto.sdk.publisher.PromoHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class PromoAppOffer implements AppOfferV2 {

	private long campaignId;
	private String appId;
	private String name;
	private String iconUrl;
	private String videoUrl;
	private String creativeUrl;
	private String actionUrl;
	private String clickUrl;
	private String impressionUrl;
	/**
	 * Exposed through getVideoReward; only the offer-configuration constructor sets it above 0.
	 */
	private int reward;
	private String currencyUrl;
	private boolean autoConnect;
	private int priority;
	/**
	 * Seeded only by the offer-configuration constructor, which copies priority into it; otherwise
	 * it stays 0 until setOrPriority is called.
	 */
	private int orPriority;
	private boolean showVideoButton;
	private boolean showAdLabel;
	/**
	 * Set to NOT_CONNECTED only by the offer-configuration constructor; the other constructors
	 * leave it null until update is called.
	 */
	private State state;
	private String signature;
	private String impressionsUrl;

	/**
	 * Builds a non-campaign offer with campaign id 0, reward 0 and no video or tracking URLs.
	 * Blank icon and currency URLs fall back to PromoHelper values for the app id.
	 */
	public PromoAppOffer(PromoConfiguration.AppConfiguration appConfiguration, int priority) {
		appId = appConfiguration.getAppId();
		campaignId = 0;
		name = appConfiguration.getName();
		iconUrl = appConfiguration.getIconUrl();
		if (!Utils.hasText(iconUrl)) {
			iconUrl = PromoHelper.getIconUrl(appId);
		}
		videoUrl = null;
		creativeUrl = null;
		actionUrl = null;
		clickUrl = null;
		impressionUrl = null;
		reward = 0;
		currencyUrl = appConfiguration.getCurrencyUrl();
		if (!Utils.hasText(currencyUrl)) {
			currencyUrl = PromoHelper.getVcIconUrl(appId);
		}
		autoConnect = appConfiguration.isAutoConnect();
		this.priority = priority;
		showVideoButton = false;
		signature = "";
	}

	/**
	 * Campaign offer: the video button shows exactly when the video URL has text. Currency URL
	 * stays null with no fallback, and auto-connect is always off.
	 */
	public PromoAppOffer(PromoConfiguration.OfferConfiguration offerConfiguration, int priority, String impressionsUrl) {
		appId = offerConfiguration.getAppId();
		campaignId = offerConfiguration.getOfferId();
		name = offerConfiguration.getName();
		iconUrl = offerConfiguration.getIconUrl();
		if (!Utils.hasText(iconUrl)) {
			iconUrl = PromoHelper.getIconUrl(appId);
		}
		videoUrl = offerConfiguration.getVideoUrl();
		creativeUrl = offerConfiguration.getCreativeUrl();
		actionUrl = offerConfiguration.getActionUrl();
		clickUrl = offerConfiguration.getClickUrl();
		impressionUrl = offerConfiguration.getImpressionUrl();
		reward = offerConfiguration.getReward();
		currencyUrl = null;
		autoConnect = false;
		this.priority = priority;
		orPriority = priority;
		state = State.NOT_CONNECTED;
		showVideoButton = Utils.hasText(videoUrl);
		signature = offerConfiguration.getSignature();
		this.impressionsUrl = impressionsUrl;
	}

	/**
	 * With no configuration to read, the icon and currency URLs always come from PromoHelper.
	 * Signature, state and orPriority keep their field defaults: null, null and 0.
	 */
	public PromoAppOffer(String appId, String appName, int priority) {
		this.appId = appId;
		campaignId = 0;
		name = appName;
		iconUrl = PromoHelper.getIconUrl(this.appId);
		videoUrl = null;
		creativeUrl = null;
		actionUrl = null;
		clickUrl = null;
		impressionUrl = null;
		reward = 0;
		currencyUrl = PromoHelper.getVcIconUrl(this.appId);
		autoConnect = false;
		this.priority = priority;
		showVideoButton = false;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	@Override
	public double getAdjScore() {
		return 0;
	}

	@Override
	public long getCampaignId() {
		return campaignId;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	@Override
	public String getCreativeUrl() {
		return creativeUrl;
	}

	public String getCurrencyUrl() {
		return currencyUrl;
	}

	@Override
	public void getDefaultIconBitmap(Context context, IconUrlSize iconUrlSize, AppOfferDefaultIconListener iconListener) {
	}

	@Override
	public FlagType getFlag() {
		return null;
	}

	@Override
	public double getFreqCapProbImpForIdx(int idx) {
		return 0;
	}

	@Override
	public Drawable getIconDrawable() {
		return null;
	}

	@Override
	public IconEffectType getIconEffect() {
		return null;
	}

	/**
	 * Returns null both when no icon URL text is set and when the text fails to parse; the parse
	 * failure is only logged. The size argument is ignored, so every size gets the same URL.
	 */
	@Override
	public URL getIconUrl(IconUrlSize size) {
		if (Utils.hasText(iconUrl)) {
			try {
				return new URL(iconUrl);
			} catch (MalformedURLException me) {
				Logger.debug("PromoAppOffer", me, "Failed to parse icon url");
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return appId;
	}

	@Override
	public int getImpCnt() {
		return 0;
	}

	@Override
	public double getImpProb() {
		return 0;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public String getImpressionsUrl() {
		return impressionsUrl;
	}

	@Override
	public long getLastPlayedTimestamp(Context context) {
		return 0;
	}

	@Override
	public String getLocalizedDescription() {
		return null;
	}

	@Override
	public String getLocalizedName() {
		return name;
	}

	@Override
	public String getLocalizedShortName() {
		return name;
	}

	@Override
	public FrequencyCappingConfiguration.OfferType getOfferType() {
		return FrequencyCappingConfiguration.OfferType.CROSS_PROMO;
	}

	@Override
	public int getOrPriority() {
		return orPriority;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public double getScore() {
		return 0;
	}

	public String getSignature() { return signature; }

	@Override
	public State getState() {
		return state;
	}

	@Override
	public boolean getTestMode() {
		return false;
	}

	@Override
	public double getUserRating() {
		return 0;
	}

	@Override
	public int getVideoReward() {
		return reward;
	}

	@Override
	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isInnerApp() {
		return false;
	}

	@Override
	public boolean isShowAdLabel() {
		return showAdLabel;
	}

	@Override
	public boolean isShowGameWallTitle() {
		return false;
	}

	/**
	 * Reports every offer as valid, whatever time is passed in.
	 */
	@Override
	public boolean isValid(long expirationCheckTimeNow) {
		return true;
	}

	@Override
	public void setOrPriority(int orPriority) {
		this.orPriority = orPriority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setShowAdLabel(boolean showAdLabel) {
		this.showAdLabel = showAdLabel;
	}

	@Override
	public boolean showUserRatings() {
		return false;
	}

	@Override
	public boolean showVideoButton() {
		return showVideoButton;
	}

	@Override
	public void startInnerApp() {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Returns whether the state actually changed, for example NOT_CONNECTED to NOT_CONNECTED
	 * returns false and leaves the field alone. An offer whose state is still null counts as
	 * changed on the first non-null state.
	 */
	@Override
	public boolean update(State state) {
		boolean changed = this.state != state;
		if (changed) {
			this.state = state;
		}
		return changed;
	}

	@Override
	public void updateLastPlayedTimestamp(Context context) {
	}
}
