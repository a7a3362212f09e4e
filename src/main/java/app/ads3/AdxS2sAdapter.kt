/*
 * Adds this network's server-to-server parameters to the parent RtbConfig bidder map. The parent's
 * lazily built bidders are copied, the parameters object is serialized with Moshi into a generic
 * map, and that map is stored under the "adx_s2s" key.
 */
package app.ads3

import ads3.AppServices
import app.json.JsonFactory
import app.utils.MapFactory
import com.ixtenix.inventory.navidad.adapters.adx.s2s.S2SGoogleAdParameters
import zalnonor.RtbConfig

public class AdxS2sAdapter(

    appServices: AppServices,
    adNetworkName: String,
    isTest: Boolean,
    val parameters: S2SGoogleAdParameters? = null

) : RtbConfig(appServices, adNetworkName, isTest, null, null, null) {

    val bidderKey: String = "adx_s2s"

    override fun getLazyBidders(): Map<*, *> {
        val bidders = (super.getLazyBidders() ?: emptyMap<Any?, Any?>()).toMutableMap()

        val jsonProvider = JsonFactory.instance()

        val json = jsonProvider.moshi.adapter(S2SGoogleAdParameters::class.java).toJsonValue(parameters)
        // If serialization gives null or a non-object value, an empty map is stored instead. The
        // merge keeps the new value, so any "adx_s2s" entry from the parent is replaced.
        val parametersMap = ((json as? Map<*, *>) ?: emptyMap<Any?, Any?>()).toMutableMap()

        // The serialized S2S parameters are merged into the base payload under the bidder key.
        val merged = MapFactory.merge(bidders, mapOf(bidderKey to parametersMap)) { _, newValue -> newValue }

        return merged.toMutableMap()
    }
}
