/*
 * Two callbacks receiving AdUnits; NotifyAdUnitsAction calls onAdUnitLoaded.
 */
package ad.selection;

import com.ixtenix.inventory.api.core.AdUnits;

public interface AdUnitListener {
    void onAdUnitLoaded(AdUnits adUnits);

    void onAdUnitStarted(AdUnits adUnits);
}
