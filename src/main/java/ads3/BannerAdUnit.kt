package ads3

/** The default banner ad unit; its BannerAdController loads and shows it. */
interface BannerAdUnit
