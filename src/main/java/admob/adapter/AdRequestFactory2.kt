/*
 * Builds one AdMob AdRequest and, as a side effect, replaces the process-wide MobileAds request
 * configuration. It copies the current global configuration and passes it to ConsentHelper.clear.
 * It then reapplies consent from default shared preferences and the iba flag, and applies
 * targeting. Finally it installs the result globally and returns the request with its AdMob
 * network extras.
 */
package admob.adapter

import ads.iba.AdMobIbaConfigurator
import ads.targeting.AdTargeting
import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.userdata.ConsentHelper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

object AdRequestFactory2 {
    fun getAdRequest(
        context: Context,
        iba: Boolean,
        admobIbaConfigurator: AdMobIbaConfigurator,
        admobRequestData: AdTargeting?,
        hybridAuctionId: String? = null
    ): AdRequest {
        val networkExtras = Bundle()

        // Only a non-null hybridAuctionId adds the two hybrid keys; with null, the empty bundle is
        // still handed to ConsentHelper.apply below.
        hybridAuctionId?.let { bidId ->
            networkExtras.putString(
                "placement_req_id",
                bidId
            )
            networkExtras.putBoolean("is_hybrid_setup", true)
        }

        val requestBuilder = AdRequest.Builder()

        // Starts from the current global configuration, so earlier settings are carried into this
        // builder before clear runs.
        val configBuilder = MobileAds.getRequestConfiguration().toBuilder()
        val legacyConsentManager = ConsentHelper
        // Runs before apply and applyTargeting, which write to the same configBuilder afterwards.
        legacyConsentManager.clear(configBuilder = configBuilder)
        // Throws NullPointerException if getDefaultSharedPreferences returns null for this context.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)!!

        legacyConsentManager.apply(
            preferences = preferences,
            iba = iba,
            networkExtras = networkExtras,
            configBuilder = configBuilder,
            configurator = admobIbaConfigurator.iba,
            networkType = "AdMob"
        )

        legacyConsentManager.applyTargeting(
            builder = configBuilder,
            adTargeting = admobRequestData,
            configurator = admobIbaConfigurator.iba,
            networkType = "AdMob"
        )

        // The extras are keyed to AdMobAdapter, so the hybrid and consent entries travel with this
        // request for that adapter class.
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)

        // This is a global setting: every later request in the process uses this configuration
        // until it is replaced, not just this one.
        MobileAds.setRequestConfiguration(configBuilder.build())

        return requestBuilder.build()
    }
}
