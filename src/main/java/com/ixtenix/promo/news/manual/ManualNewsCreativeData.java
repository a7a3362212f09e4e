/*
 * Extends the creative data with the four button properties of a manual news creative and writes
 * them into the base JSON form under short keys.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeData;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualNewsCreativeData extends NewsCreativeData {

	private String buttonClickUrl;
	private String buttonEffect;
	private String buttonImageUrl;
	private String buttonImpressionUrl;

	public String getButtonClickUrl() {
		return buttonClickUrl;
	}

	public String getButtonEffect() {
		return buttonEffect;
	}

	public String getButtonImageUrl() {
		return buttonImageUrl;
	}

	public String getButtonImpressionUrl() {
		return buttonImpressionUrl;
	}

	public void setButtonClickUrl(final String buttonClickUrl) {
		this.buttonClickUrl = buttonClickUrl;
	}

	public void setButtonEffect(final String buttonEffect) {
		this.buttonEffect = buttonEffect;
	}

	public void setButtonImageUrl(final String buttonImageUrl) {
		this.buttonImageUrl = buttonImageUrl;
	}

	public void setButtonImpressionUrl(final String buttonImpressionUrl) {
		this.buttonImpressionUrl = buttonImpressionUrl;
	}

	@Override
	public JSONObject toJson() {
		// Keys are added to the object built by the base class, so base fields and button fields
		// share one JSON object.
		final JSONObject json = super.toJson();
		try {
			// Written unconditionally, unlike the three optional keys below; with org.json,
			// putting a null value removes the key instead of storing null.
			json.put("btnImgUrl", buttonImageUrl);
			if (buttonImpressionUrl != null) {
				json.put("gBIU", buttonImpressionUrl);
			}
			if (buttonClickUrl != null) {
				json.put("gBCU", buttonClickUrl);
			}
			if (buttonEffect != null) {
				json.put("bE", buttonEffect);
			}
		} catch (JSONException e) {
			// A failed put is only printed; the object is still returned with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return String.format("[ManualNewsCreativeData: " +
				"ButtonImageUrl=%s, ButtonImpressionUrl=%s, ButtonClickUrl=%s, ButtonEffect=%s, %s]",
			buttonImageUrl, buttonImpressionUrl, buttonClickUrl, buttonEffect, super.toString());
	}
}
