/*
 * Holds one creative's ids and URLs. parse fills the object from the config JSON, and toJson
 * writes it back under mostly the same keys. The parser sets the position and time stamp when it
 * reads the creative.
 */
package com.ixtenix.promo.news.creative;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One creative of a news: its images (background, optional overlay) or video, and the URLs that
 * its impression, click and action go to. The JSON keys are those that parse it.
 */
public class PromoCreativeData {
    private String id;
    /**
     * Index among the creatives kept for its news, counting from 0.
     */
    private int position;
    private Date timestamp;
    private String backgroundImageUrl;
    private String backgroundImagePosition;
    private String overlayImageUrl;
    private String overlayImagePosition;
    private String videoUrl;
    private String impressionUrl;
    private String clickUrl;
    private String actionUrl;

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getBackgroundImagePosition() {
        return backgroundImagePosition;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public String getOverlayImagePosition() {
        return overlayImagePosition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /** Reads the creative's fields from [json]; [position] is its place in the news. */
    public void parse(JSONObject json, int position, Date timestamp) {
        this.position = position;
        this.timestamp = timestamp;
        // With no "id" key, the id is the position as text, so position 2 gives "2".
        id = json.optString("id", String.valueOf(position));
        // For this and the keys below, a missing key leaves the field null.
        backgroundImageUrl = json.optString("bgImg", null);
        backgroundImagePosition = json.optString("bgImgPos", null);
        overlayImageUrl = json.optString("ovImg", null);
        overlayImagePosition = json.optString("ovImgPos", null);
        videoUrl = json.optString("vidUrl", null);
        impressionUrl = json.optString("impUrl", null);
        clickUrl = json.optString("clkUrl", null);
        actionUrl = json.optString("actUrl", null);
    }

    /**
     * org.json drops a key when put is given null, so unset fields are left out. The position goes
     * under "pos", which parse does not read, and the time stamp is not written.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("pos", position);
            json.put("bgImg", backgroundImageUrl);
            json.put("bgImgPos", backgroundImagePosition);
            json.put("ovImg", overlayImageUrl);
            json.put("ovImgPos", overlayImagePosition);
            json.put("vidUrl", videoUrl);
            json.put("impUrl", impressionUrl);
            json.put("clkUrl", clickUrl);
            json.put("actUrl", actionUrl);
        } catch (JSONException e) {
            // Rethrown unchecked so that toJson declares no checked exception.
            throw new RuntimeException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Only the id, position, image URLs and video URL are shown. The impression, click and
        // action URLs are left out.
        return String.format("[PromoCreativeData: Id=%s, Position=%d, BackgroundImageUrl=%s, OverlayImageUrl=%s, VideoUrl=%s]",
                id, position, backgroundImageUrl, overlayImageUrl, videoUrl);
    }
}
