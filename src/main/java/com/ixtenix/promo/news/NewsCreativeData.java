/*
 * Extends the generic promo creative with news fields: an id, button text and type, the advertised
 * app id, whether that app is installed, and a panoramic flag. toJson adds these to the parent's
 * JSON under short keys, and toString appends the parent's description.
 */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.PromoCreativeData;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCreativeData extends PromoCreativeData {

	private int newsId;
	
	private String buttonText;
	private NewsButtonType buttonType;

	private String advertisedAppId;
	private boolean isAdvertisedAppInstalled;
	private boolean panoramicView;

	public String getAdvertisedAppId() {
		return advertisedAppId;
	}

	public String getButtonText() {
		return buttonText;
	}

	public NewsButtonType getButtonType() {
		return buttonType;
	}

	public boolean isAdvertisedAppInstalled() {
		return isAdvertisedAppInstalled;
	}

	public boolean isPanoramicView() {
		return panoramicView;
	}

	public void setAdvertisedAppId(String advertisedAppId) {
		this.advertisedAppId = advertisedAppId;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setButtonType(NewsButtonType buttonType) {
		this.buttonType = buttonType;
	}

	public void setIsAdvertisedAppInstalled(boolean isAdvertisedAppInstalled) {
		this.isAdvertisedAppInstalled = isAdvertisedAppInstalled;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setPanoramicView(boolean panoramicView) {
		this.panoramicView = panoramicView;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Keys are short codes (nwsId, btnTxt, btnTyp, advAppId, advAppIdInst, cVM); anything
			// that reads this JSON must use the same names.
			json.put("nwsId", newsId);
			json.put("btnTxt", buttonText);
			json.put("btnTyp", buttonType.toString());
			json.put("advAppId", advertisedAppId);

			// The installed key is written only when true, so a false value shows up as the key
			// being absent.
			if (isAdvertisedAppInstalled) {
				json.put("advAppIdInst", true);
			}

			json.put("cVM", panoramicView);

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json;
	}

	@Override
	public String toString() {
		return String.format("[NewsCreativeData: NewsId=%d, ButtonText=%s, ButtonType=%s, AdvertisedAppId=%s, IsAdvertisedAppInstalled=%b, PanoramicView=%b, %s]",
				newsId, buttonText, buttonType, advertisedAppId, isAdvertisedAppInstalled, panoramicView, super.toString());
	}
}
