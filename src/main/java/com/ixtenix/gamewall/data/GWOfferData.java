/*
 * Models a CP offer entry. On top of GWBaseData's fields it holds the offer's urls, id, video
 * settings, payload and signature. Apart from the two constructors and copyItem, it is plain
 * getters and setters.
 */
package com.ixtenix.gamewall.data;

public class GWOfferData extends GWBaseData {
    /**
     * videoCap is the only primitive field, so it defaults to 0 where the other fields default to
     * null.
     */
    protected int videoCap;
    protected String actionUrl;
    protected String clickUrl;
    protected String impUrl;
    protected String id;
    protected String videoUrl;
    protected String creativeUrl;
    protected String videoReward;
    protected String payload;
    protected String signature;

    public GWOfferData() {
        super.setType(ItemType.CP);
    }

    /**
     * iconUrl is written straight into the inherited field. impUrl, videoCap, payload and
     * signature keep their defaults until a setter is called.
     */
    public GWOfferData(String id,
                       String actionUrl, String clickUrl,
                       String iconUrl, String videoUrl,
                       String creativeUrl, String videoReward) {

        super.setType(ItemType.CP);
        this.id = id;
        this.actionUrl = actionUrl;
        this.clickUrl = clickUrl;
        this.iconUrl = iconUrl;
        this.videoUrl = videoUrl;
        this.creativeUrl = creativeUrl;
        this.videoReward = videoReward;
    }

    /**
     * Copies the base fields first, then all ten offer fields, so afterwards this offer holds the
     * same offer data as other. The cast throws ClassCastException if other is not a GWOfferData.
     */
    @Override
    public void copyItem(GWBaseData other) {
        super.copyItem(other);
        GWOfferData gwOfferData = (GWOfferData) other;
        this.setId(gwOfferData.getId());
        this.setActionUrl(gwOfferData.getActionUrl());
        this.setClickUrl(gwOfferData.getClickUrl());
        this.setImpUrl(gwOfferData.getImpUrl());
        this.setVideoUrl(gwOfferData.getVideoUrl());
        this.setCreativeUrl(gwOfferData.getCreativeUrl());
        this.setVideoReward(gwOfferData.getVideoReward());
        this.setVideoCap(gwOfferData.getVideoCap());
        this.setSignature(gwOfferData.getSignature());
        this.setPayload(gwOfferData.getPayload());
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public String getId() {
        return id;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public String getPayload () {
        return payload;
    }

    public String getSignature () {
        return signature;
    }

    public int getVideoCap() {
        return videoCap;
    }

    public String getVideoReward() {
        return videoReward;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImpUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    public void setPayload (String payload) {
        this.payload = payload;
    }

    public void setSignature (String signature) {
        this.signature = signature;
    }

    public void setVideoCap(int videoCap) {
        this.videoCap = videoCap;
    }

    public void setVideoReward(String videoReward) {
        this.videoReward = videoReward;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
