package nativead

/** What Felis NativeAd.render takes; NativeAd only names it. */
interface NativeAdLayout
