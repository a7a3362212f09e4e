/*
 * Each step delegates to ConsentHelper, taking the consent manager from AppServices, so callers
 * pass the app's services rather than the manager itself.
 */
package ads.admob

import ads.targeting.AdTargeting
import ads3.AppServices
import android.content.SharedPreferences
import android.os.Bundle
import app.userdata.ConsentHelper
import com.google.android.gms.ads.RequestConfiguration

/** The Ad Manager requests' consent steps, as ConsentHelper does them for AdMob's. */
object AdmobRequestConfig {
    /**
     * The builder is cleared through ConsentHelper.clear before any consent or targeting is set on
     * it.
     */
    fun applyDefaults(builder: RequestConfiguration.Builder) = ConsentHelper.clear(builder)

    /**
     * Unlike the other two steps, this one accepts a null builder. networkType is passed through
     * unchanged to ConsentHelper.
     */
    fun applyConsent(
        preferences: SharedPreferences,
        iba: Boolean,
        extras: Bundle,
        builder: RequestConfiguration.Builder?,
        appServices: AppServices,
        networkType: String,
    ) = ConsentHelper.apply(preferences, iba, extras, builder, appServices.consentManager, networkType)

    /**
     * Payload targeting uses the same consent manager that the consent step reads.
     */
    fun applyPayloadSettings(
        builder: RequestConfiguration.Builder,
        payload: AdTargeting,
        appServices: AppServices,
        networkType: String,
    ) = ConsentHelper.applyTargeting(builder, payload, appServices.consentManager, networkType)
}
