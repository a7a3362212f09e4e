package ads

/** A banner's size under the name that the Audience Network banner adapter uses. */
typealias BannerSize = ads.banner.BannerSize2
