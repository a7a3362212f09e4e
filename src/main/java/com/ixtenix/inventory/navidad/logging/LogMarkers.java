/*
 * Maps ad types and ad units to SLF4J markers so that log lines can be filtered by ad category.
 * Each constant wraps the marker MarkerFactory returns for the constant's own name. Both getFor
 * overloads start from COMMON and switch to a specific constant only for four recognised cases.
 */
package com.ixtenix.inventory.navidad.logging;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.core.AdUnits;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public enum LogMarkers {

    COMMON(MarkerFactory.getMarker("COMMON")),
    BANNER(MarkerFactory.getMarker("BANNER")),
    REWARDED(MarkerFactory.getMarker("REWARDED")),
    NATIVE(MarkerFactory.getMarker("NATIVE")),
    INTERSTITIAL(MarkerFactory.getMarker("INTERSTITIAL"));

    public Marker marker;

    LogMarkers(Marker marker) {
        this.marker = marker;
    }

    /**
     * Any AdTypes value other than the four listed falls back to the COMMON marker. A null adType
     * makes the switch throw NullPointerException.
     */
    public static Marker getFor(AdTypes adType){
        LogMarkers logMarker = COMMON;

        switch (adType){

            case BANNER:
                logMarker = LogMarkers.BANNER;
                break;
            case NATIVE:
                logMarker = LogMarkers.NATIVE;
                break;
            case REWARDED:
                logMarker = LogMarkers.REWARDED;
                break;
            case INTERSTITIAL:
                logMarker = LogMarkers.INTERSTITIAL;
                break;
                default:

        }

        return logMarker.marker;
    }
    /**
     * Only the default banner, native, rewarded and interstitial units get their own marker. Other
     * units, for example DEFAULT_MREC or HOT_SPLASH, log under COMMON, and a null adUnit throws
     * NullPointerException at the switch.
     */
    public static Marker getFor(AdUnits adUnit){
        LogMarkers logMarker = COMMON;

        switch (adUnit){

            case DEFAULT_BANNER:
                logMarker = LogMarkers.BANNER;
                break;
            case DEFAULT_NATIVE:
                logMarker = LogMarkers.NATIVE;
                break;
            case DEFAULT_REWARDED:
                logMarker = LogMarkers.REWARDED;
                break;
            case DEFAULT_INTERSTITIAL:
                logMarker = LogMarkers.INTERSTITIAL;
                break;
            default:

        }

        return logMarker.marker;
    }
}
