/*
 * Defers building a placement or bid payload object from a stored map until invoke is called, and
 * picks the factory by a fixed integer index. The index and map are set once in the constructor.
 * invoke reads both and passes the same map, unchanged, to the factory the index selects,
 * returning the result as a plain Object. Many indices lead to the same factory, so the index
 * alone decides which parsing path a given supplier takes.
 */
package amazon.bidding;

import bidpayload.BidPayloadFactory;
import placementconfig.PlacementConfigFactory;
import adnetwork.verve.VervePlacementsFactory;

import leaderboard.LeaderboardRequest;

import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements;
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.PlacementData;
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData;

import java.util.Map;

public final class PlacementSupplier implements LeaderboardRequest {
    /**
     * Routes invoke as follows: 0, 2, 4 and 6 go to BidPayloadFactory; 1, 3, 5, 7, 8 and 9 to
     * PlacementConfigFactory; 10 to 12 and 16 to 18 to UnityPlacements; 13 to 15 to the
     * superawesome PlacementData; 19 to 24 to the taurusx PlacementData; 25 to 27 to
     * VervePlacementsFactory; 28 and any other value to VunglePlacementData.
     */
    public final int index;
    /**
     * Untyped map handed as is to whichever factory the index selects; this class never reads or
     * changes its contents.
     */
    public final Map arg;

    public PlacementSupplier(int i, Map pMap) {
        index = i;
        arg = pMap;
    }

    @Override
    public final Object invoke() {
        // Example: a supplier built with index 12 reaches case 12 and returns
        // UnityPlacements.Factory.fromMap(arg).
        switch (index) {
            case 0: {
                Map pMap = arg;
                return BidPayloadFactory.fromMap(pMap);
            }
            case 1: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 2: {
                Map pMap = arg;
                return BidPayloadFactory.fromMap(pMap);
            }
            case 3: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 4: {
                Map pMap = arg;
                return BidPayloadFactory.fromMap(pMap);
            }
            case 5: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 6: {
                Map pMap = arg;
                return BidPayloadFactory.fromMap(pMap);
            }
            case 7: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 8: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 9: {
                Map pMap = arg;
                return PlacementConfigFactory.fromMap(pMap);
            }
            case 10: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 11: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 12: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 13: {
                Map pMap = arg;
                return PlacementData.Factory.fromMap(pMap);
            }
            case 14: {
                Map pMap = arg;
                return PlacementData.Factory.fromMap(pMap);
            }
            case 15: {
                Map pMap = arg;
                return PlacementData.Factory.fromMap(pMap);
            }
            case 16: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 17: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 18: {
                Map pMap = arg;
                return UnityPlacements.Factory.fromMap(pMap);
            }
            case 19: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 20: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 21: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 22: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 23: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 24: {
                Map pMap = arg;
                return com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData.Factory.fromMap(pMap);
            }
            case 25: {
                Map pMap = arg;
                return VervePlacementsFactory.fromMap(pMap);
            }
            case 26: {
                Map pMap = arg;
                return VervePlacementsFactory.fromMap(pMap);
            }
            case 27: {
                Map pMap = arg;
                return VervePlacementsFactory.fromMap(pMap);
            }
            case 28: {
                Map pMap = arg;
                // Index 28 calls the same factory as the fallthrough below, so 28 and every
                // unlisted index produce the same result.
                return VunglePlacementData.Factory.fromMap(pMap);
            }
        }
        // Reached only when index is outside 0 to 28, for example -1 or 29, so an unknown index
        // falls back to the Vungle factory instead of throwing.
        Map pMap = arg;
        return VunglePlacementData.Factory.fromMap(pMap);
    }
}
