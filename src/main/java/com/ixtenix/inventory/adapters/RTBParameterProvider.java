/*
 * Collects the device, app, user and privacy values used to build a bid request. The size
 * provider, user agent and installed-apps array are fixed in the constructor and returned as
 * given. The other values are read on each call from Build, Locale, ConnectivityManager, Context,
 * or a PelneFenInfo passed in by the caller. Privacy flags are returned as 0/1 ints. A null
 * PelneFenInfo gives 0 for COPPA and GDPR, null gender and -1 year of birth, but an
 * IllegalStateException for do-not-track and limit-ad-tracking.
 */
package com.ixtenix.inventory.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.ads.AdvertisingIdUtils;
import com.ixtenix.funnetworks.pelnefen.GenderGateState;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.utils.PelneFenInfo;
import com.ixtenix.inventory.utils.O7AdInfo;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

import java.util.Locale;

import org.json.JSONArray;

public class RTBParameterProvider {
    private DeviceSizeProvider deviceSizeProvider;
    private String userAgent;
    private JSONArray installedAppsArrayJSON;

    public RTBParameterProvider(DeviceSizeProvider deviceSizeProvider, String userAgent, JSONArray installedAppsArrayJSON) {
        this.deviceSizeProvider = deviceSizeProvider;
        this.userAgent = userAgent;
        this.installedAppsArrayJSON = installedAppsArrayJSON;
    }

    public String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used. Otherwise the resource is resolved for the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public String getBrowserLanguage() {
        // Only the language part of the default locale, e.g. "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    public String getBrowserUserAgent() {
        return userAgent;
    }

    public int getCoppaFlag(PelneFenInfo pelneFenInfo) {
        // 1 only when info is present and isGdprCountry is false. Null info gives 0, as does a
        // GDPR country.
        return pelneFenInfo != null && !pelneFenInfo.isGdprCountry() ? 1 : 0;
    }

    public String getDeviceConnectionType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Null when there is no active network. Otherwise the platform's type name, e.g. "WIFI".
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    public String getDeviceHardwareVersion() {
        return Build.HARDWARE;
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOS() {
        return "Android";
    }

    public String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getDeviceType() {
        return 1;
    }

    public int getDoNotTrack(PelneFenInfo pelneFenInfo) {
        if (pelneFenInfo == null) {
            throw new IllegalStateException();
        }

        // 1 if any one of these holds: the tracking status is disabled, the age gate was not
        // passed, or the system limit-ad-tracking setting is on. For example, tracking enabled and
        // gate passed but the system setting on gives 1. getLimitAdTracking uses the same rule.
        return !pelneFenInfo.getAdTrackingEnabledStatus()
                || !pelneFenInfo.isPelneFenPassed()
                || AdvertisingIdUtils.isLimitAdTrackingEnabled()
                ? 1 : 0;
    }

    public int getFullScreenPxHeight() {
        // Height and width are raw values taken from the provider given to the constructor.
        return deviceSizeProvider.getScreenHeight();
    }

    public int getFullScreenPxWidth() {
        return deviceSizeProvider.getScreenWidth();
    }

    public int getGdprFlag(PelneFenInfo pelneFenInfo) {
        // The inverse of the COPPA flag for non-null info: a GDPR country gives 1 here and 0
        // there. Null info gives 0 for both.
        return pelneFenInfo != null && pelneFenInfo.isGdprCountry() ? 1 : 0;

    }

    public String getGender(PelneFenInfo pelneFenInfo, boolean genderRestricted) {
        // Gender can be specified only if the age gate was passed and the caller allows it
        if (pelneFenInfo == null || !pelneFenInfo.isPelneFenPassed() || !genderRestricted) {
            return null;
        }

        GenderGateState gender = pelneFenInfo.getPelneFenUserGender();
        // Only the male and female states map to a letter. Every other GenderGateState falls to
        // the default and returns null.
        switch (gender) {
            case GENDER_GATE_MALE:
                return "M";
            case GENDER_GATE_FEMALE:
                return "F";

            default:
                return null;
        }
    }

    public String getIfa(PelneFenInfo pelneFenInfo, Context context) {
        String ifa = "";
        if (pelneFenInfo != null) {
            // use advertising id if allowed
            O7AdInfo o7AdInfo = pelneFenInfo.getO7AdInfo();
            // The uid fallback below runs only when canUse is true and ID is null. When canUse is
            // false, ifa keeps its initial value. Null info also returns that initial value
            // unchanged.
            if (o7AdInfo.canUse) {
                ifa = o7AdInfo.ID;
            }

            // if the advertising id is missing, use uid
            if (ifa == null) {
                ifa = Util.getUniqueUserID(context);
            }
        }

        return ifa;
    }

    public JSONArray getInstalledAppsArrayJSON() {
        return installedAppsArrayJSON;
    }

    public int getLimitAdTracking(PelneFenInfo pelneFenInfo) {
        if (pelneFenInfo == null) {
            throw new IllegalStateException();
        }

        return !pelneFenInfo.getAdTrackingEnabledStatus()
                || !pelneFenInfo.isPelneFenPassed()
                || AdvertisingIdUtils.isLimitAdTrackingEnabled()
                ? 1 : 0;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public int getPixelsPerLinearInch() {
        // The cast truncates the DPI toward zero, e.g. 420.9 becomes 420.
        return (int) deviceSizeProvider.getScreenHorizontalDPI();
    }

    public String getTagId(Context context, O7AdType adType) {
        // e.g. label "Game" and a type named "VIDEO" give "Game_video_Android"; toLowerCase uses
        // the root locale.
        return getApplicationName(context) + "_" + adType.name().toLowerCase(Locale.ROOT) + "_Android";
    }

    public String getUid() {
        // Read from the global FelisCore.appDeviceContext, not from any argument.
        return FelisCore.appDeviceContext.getUid();
    }

    public int getYob(PelneFenInfo pelneFenInfo, boolean yobRestricted) {
        // Mirrors getGender: returns -1 when info is null, the age gate was not passed, or the
        // caller flag is false.
        if (pelneFenInfo == null || !pelneFenInfo.isPelneFenPassed() || !yobRestricted) {
            return -1;
        }

        return pelneFenInfo.getPelneFenYearOfBirth();
    }

    /**
     * Unlike the other getters, this one reads pelneFenInfo without a null check, so callers must
     * pass one.
     */
    public boolean hasConsentForChartboost(PelneFenInfo pelneFenInfo) {
        return pelneFenInfo.haveConsentForProvider(AdNetworkName.CHARTBOOST.toString());
    }
}
