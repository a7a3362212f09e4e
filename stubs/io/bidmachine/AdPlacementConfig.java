// Part of the BidMachine SDK stand-in (io.bidmachine): what a request or bid token is for, an ad
// format and, for banners, the size.
package io.bidmachine;

public class AdPlacementConfig {
    public final AdsFormat format;
    public final BannerAdSize bannerSize;

    private AdPlacementConfig(AdsFormat format, BannerAdSize bannerSize) {
        this.format = format;
        this.bannerSize = bannerSize;
    }

    public static Builder bannerBuilder(BannerAdSize size) {
        Builder builder = new Builder(AdsFormat.Banner_320x50);
        builder.bannerSize = size;
        return builder;
    }

    public static class Builder {
        private final AdsFormat format;
        private BannerAdSize bannerSize;

        public Builder(AdsFormat format) {
            this.format = format;
        }

        public AdPlacementConfig build() {
            return new AdPlacementConfig(format, bannerSize);
        }
    }
}
