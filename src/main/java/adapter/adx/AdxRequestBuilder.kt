/*
 * Builds the Ad Manager requests used by the Adx interstitial adapter. buildRequest layers
 * default, consent and payload settings onto a copy of the global MobileAds request configuration
 * and then installs that copy globally. buildBrareRoRequest instead turns header bidding
 * key-values into custom targeting and sends consent only through the extras bundle, leaving the
 * global configuration untouched. Both builders add the same placement extras and the same pricing
 * and age/gender targeting through addPayloadTargeting.
 */
package adapter.adx

import ads.admob.AdmobRequestConfig
import ads.targeting.AdTargeting
import ads3.AppServices
import app.userdata.VerificationProvider
import lib.felis.core.compliance.ComplianceManager
import java.util.Calendar
import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONObject

object AdxRequestBuilder {
    /**
     * This call changes process-wide state, because it ends by replacing the global MobileAds
     * request configuration.
     */
    fun buildRequest(
        context: Context,
        isAndroidAutomotiveOS: Boolean,
        appServices: AppServices,
        payload: AdTargeting,
        placementId: String?
    ): AdManagerAdRequest {
        // The placement id and the hybrid flag are either both added or both left out.
        val adRequestExtras = Bundle().apply {
            placementId?.let {
                putString("placement_req_id", it)
                putBoolean("is_hybrid_setup", true)
            }
        }

        // Starting from the current global configuration keeps any settings already applied
        // elsewhere.
        val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
        val adRequest = AdManagerAdRequest.Builder().apply {
            // These three calls change the requestConfiguration builder, not the ad request
            // builder, even though they run inside apply.
            AdmobRequestConfig.applyDefaults(requestConfiguration)

            // The !! throws a NullPointerException if getDefaultSharedPreferences returns null for this context.
            AdmobRequestConfig.applyConsent(
                PreferenceManager.getDefaultSharedPreferences(context)!!,
                isAndroidAutomotiveOS,
                adRequestExtras,
                requestConfiguration,
                appServices,
                "Adx"
            )

            AdmobRequestConfig.applyPayloadSettings(
                requestConfiguration,
                payload,
                appServices,
                "Adx"
            )

            // The bundle is attached after applyConsent has received it, so anything applyConsent
            // puts into it is carried in the request.
            addNetworkExtrasBundle(AdMobAdapter::class.java, adRequestExtras)
            addPayloadTargeting(payload, appServices)
        }

        // The configuration is installed before the request is built and stays in effect for later
        // requests as well.
        MobileAds.setRequestConfiguration(requestConfiguration.build())
        return adRequest.build()
    }

    fun buildBrareRoRequest(
        context: Context,
        isAndroidAutomotiveOS: Boolean,
        appServices: AppServices,
        brareRoPayload: Map<String, List<String>>,
        adSize: AdSize,
        payload: AdTargeting,
        placementId: String?
    ): AdManagerAdRequest {
        // Only checks that the header bidding payload converts to JSON; a failure is not fatal.
        runCatching {
            JSONObject(brareRoPayload)
        }.onFailure {
            it.message
        }

        val adRequestExtras = Bundle().apply {
            placementId?.let {
                putString("placement_req_id", it)
                putBoolean("is_hybrid_setup", true)
            }
        }

        val adRequest = AdManagerAdRequest.Builder().apply {
            // hb_size gets a default only when the payload lacks one; a 392x872 AdSize gives
            // "392x872".
            if (!brareRoPayload.containsKey("hb_size")) {
                addCustomTargeting("hb_size", "${adSize.width}x${adSize.height}")
            }

            // Each key keeps its full list of values as multi-valued custom targeting.
            brareRoPayload.forEach { (key, value) ->
                addCustomTargeting(key, value)
            }

            addPayloadTargeting(payload, appServices)

            // Passing null for the configuration means consent reaches this request only through
            // adRequestExtras.
            AdmobRequestConfig.applyConsent(
                PreferenceManager.getDefaultSharedPreferences(context)!!,
                isAndroidAutomotiveOS,
                adRequestExtras,
                null,
                appServices,
                "Adx"
            )
            // The bundle is added last so that it holds whatever applyConsent added.
            addNetworkExtrasBundle(AdMobAdapter::class.java, adRequestExtras)
        }
        return adRequest.build()
    }

    fun AdManagerAdRequest.Builder.addPayloadTargeting(
        payload: AdTargeting,
        appServices: AppServices
    ) {
        // The pricing floor is sent as upr_pb only when one is set.
        payload.pricingRule?.let { pricingRule ->
            addCustomTargeting("upr_pb", pricingRule)
        }

        if (payload.includeAgeGender) {
            // The legislation data is read fresh on every call.
            val userData = ComplianceManager.getInstance().legislationData(false, "Adx").legislationUserData

            // MALE maps to "1", FEMALE to "2", and any other value, including null, to "0".
            val genderFlag = when (userData.gender) {
                VerificationProvider.MALE -> "1"
                VerificationProvider.FEMALE -> "2"
                else -> "0"
            }
            // The age is the current year minus the birth year, so a birth year 30 years back
            // gives "30"; an unknown birth year sends an empty string for age_O7.
            val ageFlag = userData.yearOfBirth?.let { Calendar.getInstance().get(Calendar.YEAR) - it }?.toString()
            addCustomTargeting("age_O7", ageFlag ?: "")
            addCustomTargeting("gender_O7", genderFlag)
        }
    }
}
