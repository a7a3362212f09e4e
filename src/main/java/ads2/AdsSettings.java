/*
 * Carries the ad configuration flags and resources that AdNetwork2.init receives. Every field is
 * volatile, so one thread's write to a single field is visible to readers on other threads. A
 * change that spans several fields is not atomic as a group, so a reader can see some fields
 * updated and others not.
 */
package ads2;

import java.util.ArrayList;
import java.util.List;

public final class AdsSettings {
  /**
   * The lists are raw types, so readers must cast their elements.
   */
  public volatile List adProviderProxyFactories;
  public volatile Object autoNewsIapOfferProducts;
  public volatile boolean isAdaptiveBannersEnabled;
  public volatile boolean isAppQualityTrackingTestMode;
  public volatile boolean isInterstitialEnabled;
  public volatile boolean isPaidUser;
  public volatile boolean isSmartBannerEnabled;
  public volatile ArrayList offlineBannerResources;

  @Override
  public final String toString() {
    // Writes every field in a fixed order for logging. List fields print through their own
    // toString.
    return new StringBuilder("O7AdsSettings(isAdaptiveBannersEnabled=").append(this.isAdaptiveBannersEnabled).append(", isPaidUser=").append(this.isPaidUser).append(", isSmartBannerEnabled=").append(this.isSmartBannerEnabled).append(", isAppQualityTrackingTestMode=").append(this.isAppQualityTrackingTestMode).append(", offlineBannerResources=").append(this.offlineBannerResources).append(", adProviderProxyFactories=").append(this.adProviderProxyFactories).append(",autoNewsIapOfferProducts=")
      .append(this.autoNewsIapOfferProducts).append(")").toString();
  }
}
