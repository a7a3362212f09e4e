/*
 * Base class for Dorlebex ad factories: fixes the SDK and implementation identifiers and a static
 * integration, while subclasses supply the adapter type, ad type and creation.
 */
package com.ixtenix.inventory.navidad.adapters.dorlebex

import ads.bidding.Ad
import ads.AdFactory2
import ads.banner.AdType2
import androidx.annotation.Keep

@Keep
abstract class DorlebexFactory : AdFactory2 {
    override val sdkId = "Dorlebex"
    override val implementationId = "DEFAULT"
    override fun isStaticIntegration() = true
    override abstract val adapterType: String?
    override abstract val adType: AdType2
    /**
     * Each subclass builds its Ad from string-keyed placement and settings maps and the test flag.
     */
    override abstract fun create(placement: Map<String, String>, settings: Map<String, String>, isTest: Boolean): Ad
}
