/*
 * Translates an error name string into an adapter load-error category and keeps the message
 * unchanged. The name is matched first against the Unity Ads error enum and then against its
 * placement-state enum. These are the two kinds of names the Unity adapters pass to
 * invokeAdLoadFailed. Any name that matches neither, including null, becomes OTHER.
 */
package com.ixtenix.inventory.navidad.adapters.applifier;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.unity3d.ads.UnityAds;

public class ApplifierErrorMapper implements AdAdapterErrorMapper {

    @Override
    public AdRequestError mapError(final String errorName, final String errorMessage) {

        // Also the result for enum values that have no case in the switches below.
        AdAdapterLoadErrors adapterLoadError = AdAdapterLoadErrors.OTHER;
        if (errorName == null) {
            return new AdRequestError(adapterLoadError, errorMessage);
        }

        UnityAds.UnityAdsError[] UnityAdsError = UnityAds.UnityAdsError.values();

        // Scanning the names before calling valueOf keeps valueOf from throwing
        // IllegalArgumentException on a name the enum lacks.
        for (UnityAds.UnityAdsError unityAdsError : UnityAdsError) {
            if (unityAdsError.name().equals(errorName)) {
                UnityAds.UnityAdsError unityAdsErrorNew = UnityAds.UnityAdsError.valueOf(errorName);

                // Both initialisation errors fold into one category; for example,
                // "INITIALIZE_FAILED" yields SDK_NOT_INITIALIZED. Error values not listed here
                // stay OTHER.
                switch (unityAdsErrorNew) {
                    case NOT_INITIALIZED:
                        adapterLoadError = AdAdapterLoadErrors.SDK_NOT_INITIALIZED;
                        break;
                    case INITIALIZE_FAILED:
                        adapterLoadError = AdAdapterLoadErrors.SDK_NOT_INITIALIZED;
                        break;
                    case INVALID_ARGUMENT:
                        adapterLoadError = AdAdapterLoadErrors.SDK_INVALID_REQUEST;
                        break;
                    case INTERNAL_ERROR:
                        adapterLoadError = AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
                        break;
                }

                return new AdRequestError(adapterLoadError, errorMessage);
            }
        }

        // Reached for placement-state names, such as the ones the adapters send when a load ends
        // without a ready ad.
        UnityAds.PlacementState[] placementStates = UnityAds.PlacementState.values();

        for (UnityAds.PlacementState placementState : placementStates) {
            if (placementState.name().equals(errorName)) {
                UnityAds.PlacementState unityAdsErrorNew = UnityAds.PlacementState.valueOf(errorName);

                switch (unityAdsErrorNew) {
                    case NO_FILL:
                    case NOT_AVAILABLE:
                        adapterLoadError = AdAdapterLoadErrors.NO_FILL;
                        break;
                }

                return new AdRequestError(adapterLoadError, errorMessage);
            }
        }

        return new AdRequestError(adapterLoadError, errorMessage);

    }
}
