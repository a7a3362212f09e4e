package com.ixtenix.inventory.api.adapter;

/**
 * The keys of the native ad's placeholder views in the map that the app passes (the names the
 * game wall and the native adapters use, e.g. GameWallUnitOfferExternal).
 */
public enum NativeAdPlaceholderKeys {
    NATIVE_CONTAINER("NativeAdsContainerView"),
    ICON_VIEW("NativeAdsIconView"),
    TITLE_VIEW("NativeAdsTitleLabel"),
    DESCRIPTION_VIEW("NativeAdsDescriptionLabel"),
    MEDIA_VIEW("NativeAdsMediaView"),
    CTA_BUTTON("NativeAdsCtaButton"),
    AD_CHOICES_VIEW("NativeAdsAdChoicesView"),
    AD_FLAG_VIEW("NativeAdsAdFlagView");

    private final String key;

    NativeAdPlaceholderKeys(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
