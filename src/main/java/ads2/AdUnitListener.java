/*
 * Callbacks an ad network uses to report each ad unit's lifecycle: load, click, close with a
 * completion flag, reward data, and load or show errors.
 */
package ads2;

import com.ixtenix.inventory.api.core.AdUnits;

import java.util.Map;

public interface AdUnitListener {
  void onAdClicked(AdUnits adUnit);

  void onAdClosed(AdUnits adUnit, String placement, boolean completed);

  void onAdError(AdUnits adUnit, String errorCode, String errorMessage);

  void onAdFailedToShow(AdUnits adUnit, String errorMessage);

  void onAdLoaded(AdUnits adUnit, String placement);

  void onAdReward(AdUnits adUnit, String placement, Map rewardData);
}
