/*
 * Turns a numeric ad-unit index and an optional parameter map into a network-specific placement or
 * payload object when invoked. The `when` groups indices by network: Vungle, Mobvista, Applovin or
 * Bidmachine. Any index not listed, including negatives and values above 19, falls through to
 * Bigo.
 */
package vungle

import ads.leaderboard.LeaderboardRequest
import ads.factories.MobvistaFactories
import ads.vungle.VungleFactories
import applovin.ApplovinPayloadData
import bigo.BigoPlacementData
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachinePayloadData
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachinePlacementData
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData

class AdUnitSwitchMap(
    val index: Int,
    val data: Map<String, Any?>?,
) : LeaderboardRequest {
    override operator fun invoke(): Any? =
        when (index) {
            0, 1      -> VunglePlacementData.Companion.fromMap(data)
            2, 3, 4, 5, 10, 12, 13, 14 -> VungleFactories.factory.fromMap(data)
            6, 7, 8, 9 -> MobvistaFactories.factory.fromMap(data)
            // A missing "dAB" key or a null map makes toString() yield "null", which
            // toBooleanStrictOrNull turns into null. Only the exact strings "true" and "false"
            // parse.
            11        -> ApplovinPayloadData(data?.get("dAB").toString().toBooleanStrictOrNull())
            15, 17, 18, 19 -> BidmachinePlacementData.Companion.fromMap(data)
            // Unlike index 11, a null map throws here, and an unparseable or missing "dAB" becomes
            // false rather than null.
            16        -> BidmachinePayloadData(data!!["dAB"].toString().toBooleanStrictOrNull() ?: false)
            else      -> BigoPlacementData.Companion.fromMap(data)
        }
}
