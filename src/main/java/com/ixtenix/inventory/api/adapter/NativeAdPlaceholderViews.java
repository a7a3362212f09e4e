/*
 * Holds the views a client app supplies for showing a native ad, picked out of a map by the string
 * keys of NativeAdPlaceholderKeys. Either constructor fills all eight final fields once. Any role
 * whose key is absent stays null, and the getters just hand the stored views back, so callers must
 * expect null for roles that were not supplied.
 */
package com.ixtenix.inventory.api.adapter;

import android.view.View;

import java.util.Map;

/**
 * Placeholder views that the client app passes along for a native ad to be shown in.
 */
public class NativeAdPlaceholderViews {

    /**
     * Each field is null when its key was missing from the map given to the constructor, and none
     * can change after construction.
     */
    private final View adChoicesView;
    private final View containerView;
    private final View ctaView;
    private final View descriptionView;
    private final View flagView;
    private final View iconView;
    private final View mediaView;
    private final View titleView;

    /**
     * @param placeholderViews a {@link Map} of one or more view types (see {@link NativeAdPlaceholderKeys}) to be assigned
     */
    public NativeAdPlaceholderViews(Map<String, View> placeholderViews) {
        // Each role is looked up by its key string, and an absent key yields null rather than an
        // error, so a map holding only TITLE_VIEW leaves the other seven fields null. A null map
        // throws NullPointerException on the first containsKey.
        containerView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.NATIVE_CONTAINER.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.NATIVE_CONTAINER.getKey()) : null;
        iconView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.ICON_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.ICON_VIEW.getKey()) : null;
        titleView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.TITLE_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.TITLE_VIEW.getKey()) : null;
        descriptionView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.DESCRIPTION_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.DESCRIPTION_VIEW.getKey()) : null;
        mediaView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.MEDIA_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.MEDIA_VIEW.getKey()) : null;
        ctaView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.CTA_BUTTON.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.CTA_BUTTON.getKey()) : null;
        adChoicesView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.AD_CHOICES_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.AD_CHOICES_VIEW.getKey()) : null;
        flagView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.AD_FLAG_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.AD_FLAG_VIEW.getKey()) : null;
    }

    /**
     * @param containerView    the {@link View} that specifies the container where an ad should be shown in
     * @param placeholderViews a {@link Map} of one or more view types (see {@link NativeAdPlaceholderKeys}) to be assigned
     */
    public NativeAdPlaceholderViews(View containerView, Map<String, View> placeholderViews) {
        // The container comes from the argument, not the map, so a NATIVE_CONTAINER entry in the
        // map is ignored here; the other seven roles are looked up as in the map-only constructor.
        this.containerView = containerView;
        iconView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.ICON_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.ICON_VIEW.getKey()) : null;
        titleView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.TITLE_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.TITLE_VIEW.getKey()) : null;
        descriptionView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.DESCRIPTION_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.DESCRIPTION_VIEW.getKey()) : null;
        mediaView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.MEDIA_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.MEDIA_VIEW.getKey()) : null;
        ctaView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.CTA_BUTTON.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.CTA_BUTTON.getKey()) : null;
        adChoicesView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.AD_CHOICES_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.AD_CHOICES_VIEW.getKey()) : null;
        flagView = (placeholderViews.containsKey(NativeAdPlaceholderKeys.AD_FLAG_VIEW.getKey())) ?
                placeholderViews.get(NativeAdPlaceholderKeys.AD_FLAG_VIEW.getKey()) : null;
    }

    /**
     * Null when the AD_CHOICES_VIEW key was not supplied.
     */
    public View getAdChoicesView() {
        return adChoicesView;
    }

    /**
     * Either the explicit container argument or the NATIVE_CONTAINER map entry, depending on which
     * constructor built this object; null if neither supplied one.
     */
    public View getContainerView() {
        return containerView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public View getDescriptionView() {
        return descriptionView;
    }

    public View getFlagView() {
        return flagView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getMediaView() {
        return mediaView;
    }

    /**
     * Null when TITLE_VIEW was absent from the map.
     */
    public View getTitleView() {
        return titleView;
    }

}
