/*
 * Maps ad types and ad units to one of five SLF4J markers. Each marker is obtained once by name
 * from MarkerFactory, so every log call for a category shares the same Marker. Both getFor
 * overloads start from COMMON and switch to a specific marker only for the four listed cases.
 */
package com.ixtenix.inventory.navidad.settings.logging;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.core.AdUnits;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public enum LogMarkers {
    COMMON(MarkerFactory.getMarker("COMMON")),
    BANNER(MarkerFactory.getMarker("BANNER")),
    REWARDED(MarkerFactory.getMarker("REWARDED")),
    NATIVE(MarkerFactory.getMarker("NATIVE")),
    INTERSTITIAL(MarkerFactory.getMarker("INTERSTITIAL")),
    ;

    public Marker marker;

    LogMarkers(Marker marker) {
        this.marker = marker;
    }


    public static Marker getFor(AdTypes adType) {
        // Any ad type other than the four below keeps the COMMON marker; a null argument throws
        // NullPointerException at the switch.
        LogMarkers logMarkers = COMMON;
        switch (adType) {
            case BANNER:
                logMarkers = BANNER;
                break;
            case NATIVE:
                logMarkers = NATIVE;
                break;
            case REWARDED:
                logMarkers = REWARDED;
                break;
            case INTERSTITIAL:
                logMarkers = INTERSTITIAL;
                break;
        }
        return logMarkers.marker;
    }

    public static Marker getFor(AdUnits adUnit) {
        // Only the four DEFAULT_ units have dedicated markers, and every other unit is logged
        // under COMMON.
        LogMarkers logMarkers = COMMON;
        switch(adUnit) {
            case DEFAULT_BANNER:
                logMarkers = BANNER;
                break;
            case DEFAULT_NATIVE:
                logMarkers = NATIVE;
                break;
            case DEFAULT_REWARDED:
                logMarkers = REWARDED;
                break;
            case DEFAULT_INTERSTITIAL:
                logMarkers = INTERSTITIAL;
                break;
        }
        return logMarkers.marker;
    }
}
