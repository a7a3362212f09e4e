/*
 * Supplies every value GenericBidder puts into an RTB request. These are fixed protocol constants,
 * device facts from Build, Locale and system services, app facts from the Context, and user and
 * consent values from LegislationService and AppContextService. Values that depend on ad consent
 * combine the per-network IbaInfo with the isIbaPlacement flag. User data such as year of birth
 * and gender is released only when the placement allows IBA and the network has it enabled.
 * getRequestId returns a new random ID on each call, so a caller must read it once per request and
 * reuse that value.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSizesUtils;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtbParameterProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private static final int MAX_EXCHANGE_TIME_MILLIS = 1500;
    private static final int DEVICE_TYPE = 1;
    private static final int JS = 1;
    private static final String IMP_ID = "1";
    private static final String PROPERTY_ID = "id";
    private static final String PUBLISHER_NAME = "ExamplePublisher";
    private static final String PUBLISHER_DOMAIN = "publisher.example";
    private static final String DEVICE_OS = "Android";
    private static final String CONNECTION_TYPE_WIFI = "WIFI";
    private static final String CONNECTION_TYPE_MOBILE = "MOBILE";
    private static final String USER_GENDER_MALE = "M";
    private static final String USER_GENDER_FEMALE = "F";
    private static final String USER_GENDER_OTHER = "O";
    private static final int PROTOCOL_VAST_1_0 = 1;
    private static final int PROTOCOL_VAST_2_0 = 2;
    private static final int PROTOCOL_VAST_1_0_WRAPPER = 4;
    private static final int PROTOCOL_VAST_2_0_WRAPPER = 5;
    private static final int ENABLED = 1;
    private static final int DISABLED = 0;
    private static final int API_MRAID1 = 3;
    private static final int API_MRAID2 = 5;
    private static final int VIDEO_POSITION_ON_SCREEN = 7;
    private static final int BANNER_POSITION_ON_SCREEN = 1;

    /**
     * Whether this placement may use interest-based ads at all. When it is false, every IBA-gated
     * getter acts as if consent were refused: do-not-track is 1, the user fields are null,
     * isPelneFenPassed is false and each per-bidder consent is 0.
     */
    private boolean isIbaPlacement;
    private LegislationService legislationService;
    /**
     * Network whose IbaInfo decides the request-level consent values; per-bidder consents use each
     * bidder's own network ID instead.
     */
    private String adNetworkName;
    private AppContextService appContextService;

    public RtbParameterProvider(
            LegislationService legislationService,
            AppContextService appContextService,
            String adNetworkName,
            boolean isIbaPlacement) {
        this.legislationService = legislationService;
        this.appContextService = appContextService;
        this.adNetworkName = adNetworkName;
        this.isIbaPlacement = isIbaPlacement;
    }

    /**
     * A unique ID to tag an auction.
     */
    public String getRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Max exchange time in milliseconds.
     */
    public int getMaxExchangeTimeMillis() {
        return MAX_EXCHANGE_TIME_MILLIS;
    }

    public int getDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * 1 - On
     * 0 - Off
     */
    public int getDoNotTrack() {

        // Fails fast with IllegalStateException when no legislation service was supplied; the
        // other legislation-based getters have no such check.
        if(legislationService == null) {
            throw new IllegalStateException();
        }
        IbaInfo info = legislationService.getIbaInfo(adNetworkName);
        // Gives 1 unless the placement allows IBA and the network's IBA is enabled. Placement
        // false gives 1, placement true with IBA disabled gives 1, and both true gives 0.
        return !isIbaPlacement || !info.isIbaEnabled() ? ENABLED : DISABLED;
    }

    /**
     * 1 - On
     * 0 - Off
     */
    public int getLimitAdTracking() {
        // Always equal to getDoNotTrack, so both request fields carry the same consent decision.
        return getDoNotTrack();
    }

    /**
     * The full-screen height in density-independent pixels.
     */
    public int getFullScreenDipHeight(Context context) {
        // Each call builds a new CreativeSizesUtils and measures again, so height and width come
        // from separate measurements.
        return new CreativeSizesUtils().getFullScreenDipSize(context).getHeight();
    }

    /**
     * The full-screen width in density-independent pixels.
     */
    public int getFullScreenDipWidth(Context context) {
        return new CreativeSizesUtils().getFullScreenDipSize(context).getWidth();
    }

    /**
     * The density of the device, specified as dots per inch.
     */
    public int getDensityAsDotsPerInch(Context context) {
        return new CreativeSizesUtils().getDensityDpi(context);
    }

    /**
     * The name of the device hardware.
     */
    public String getDeviceHardwareVersion() {
        return Build.HARDWARE;
    }

    /**
     * The device's advertising identifier.
     */
    public String getIFA() {
        // Falls back to an empty string when no AppContextService was given; the other
        // AppContextService getters have no such fallback.
        return appContextService != null ? appContextService.getAdvertisingId() : "";
    }

    /**
     * JavaScript support.
     * <p>
     * 1 - Supported
     * 0 - Not supported
     */
    public int getJS() {
        return JS;
    }

    /**
     * Language code of the default locale.
     */
    public String getBrowserLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device manufacturer.
     */
    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    /**
     * The device model.
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOS() {
        return DEVICE_OS;
    }

    /**
     * The version of the operating system.
     */
    public String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A current user agent string that can be parsed to roughly identify the browser.
     */
    public String getBrowserUserAgent() {
        return appContextService.getUserAgent();
    }

    /**
     * The user-friendly name for the application.
     */
    public String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the plain nonLocalizedLabel
        // is used; otherwise the label is resolved from resources in the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * The package name with its components in reverse order.
     */
    public String getApplicationDomain(Context context) {
        String packageName = getPackageName(context);
        String[] components = packageName.split("\\.");
        // Arrays.asList is backed by the array, so reversing the list reverses components in
        // place; for example, com.example.game becomes game.example.com.
        Collections.reverse(Arrays.asList(components));
        StringBuilder domain = new StringBuilder();
        // Joins the parts with dots and adds none after the last part.
        for (int i = 0; i < components.length; i++) {
            domain.append(components[i]);
            if (i < components.length - 1) {
                domain.append(".");
            }
        }

        return domain.toString();
    }

    /**
     * The application package name.
     */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 0 - Connection unknown
     * 2 - WiFi
     * 3 - Mobile network
     */
    public int getDeviceConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Only the type names MOBILE and WIFI are recognised; any other active network, or no
            // active network, reports 0.
            switch (networkInfo.getTypeName()) {
                case CONNECTION_TYPE_MOBILE:
                    return 3;
                case CONNECTION_TYPE_WIFI:
                    return 2;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Mobile country code and mobile network code, joined by a dash.
     */
    public String getMobileCountryCodeAndMobileNetworkCode(Context context) {
        String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // The first three digits become the first part and the rest the second. Integer.parseInt
        // drops leading zeros, so 26201 becomes 262-1. An empty or null operator string gives
        // null.
        return !TextUtils.isEmpty(networkOperator) ? Integer.parseInt(networkOperator.substring(0, 3)) + "-" + Integer.parseInt(networkOperator.substring(3)) : null;
    }

    /**
     * The current date on the device.
     */
    public String getDeviceDate() {
        Date now = Calendar.getInstance().getTime();
        // Day and month are not zero-padded and the year has four digits; the default locale
        // affects only how the digits are written.
        return new SimpleDateFormat("d.M.yyyy", Locale.getDefault()).format(now);
    }

    public String getUserCountry() {
        return appContextService.getUserCountry();
    }

    public String getImpId() {
        return IMP_ID;
    }

    /**
     * Tag identifier built from the application name and the ad type.
     */
    public String getTagId(Context context, AdTypes adType) {
        // For example, app name Puzzle and INTERSTITIAL give Puzzle_interstitial_Android.
        // Locale.ENGLISH keeps the lowercase form independent of the device language.
        return getApplicationName(context) + "_" + adType.name().toLowerCase(Locale.ENGLISH) +"_Android";
    }

    /**
     * 1 - Interstitial or rewarded
     * 0 - Other
     */
    public int isFullScreen(AdTypes type) {
        // Only INTERSTITIAL and REWARDED count as full screen; every other ad type gives 0.
        switch (type) {
            case INTERSTITIAL:
            case REWARDED:
                return 1;
            default:
                return 0;
        }
    }

    public boolean isVideo(CreativeContentTypes creativeContentType) {

        return creativeContentType == CreativeContentTypes.VIDEO;
    }

    public String getPublisherName() {
        return PUBLISHER_NAME;
    }

    public String getPublisherDomain() {
        return PUBLISHER_DOMAIN;
    }

    /**
     * Year of birth of the user.
     */
    public Integer getYearOfBirth() {
        // The year is released only when the placement allows IBA and the network has it enabled.
        // A stored value of 0 or less counts as unknown and becomes null.
        IbaInfo info = legislationService.getIbaInfo(adNetworkName);
        if (isIbaPlacement && info.isIbaEnabled()) {
            Integer year = legislationService.getLegislationUserData().getYearOfBirth();
            return year > 0 ? year : null;
        }
        return null;
    }

    /**
     * Gender of the user.
     * M - Male
     * F - Female
     * O - Other
     */
    public String getGender() {
        IbaInfo info = legislationService.getIbaInfo(adNetworkName);
        if (isIbaPlacement && info.isIbaEnabled()) {
            // Matching ignores case and the result is always the upper-case letter, so m becomes
            // M. Any other value, or null, gives null.
            String gender = legislationService.getLegislationUserData().getGender();
            if (gender != null) {
                if (gender.equalsIgnoreCase("M")) {
                    return USER_GENDER_MALE;
                } else if (gender.equalsIgnoreCase("F")) {
                    return USER_GENDER_FEMALE;
                } else if (gender.equalsIgnoreCase("O")) {
                    return USER_GENDER_OTHER;
                }
            }
        }
        return null;
    }

    /**
     * IDs of the applications installed on the device.
     */
    public List<String> getInstalledApps() {
        // A missing array gives an empty list. Entries without an id are skipped, and an entry
        // that cannot be read as an object is logged and skipped without stopping the loop.
        JSONArray installedApps = appContextService.getInstalledAppsArrayJSON();
        List<String> installedAppsStringSet = new ArrayList<>();
        if(installedApps == null){
            return installedAppsStringSet;
        }

        for (int i = 0; i < installedApps.length(); i++) {
            try {
                JSONObject app = installedApps.getJSONObject(i);
                if (app.has(PROPERTY_ID)) {
                    installedAppsStringSet.add(app.getString(PROPERTY_ID));
                }
            } catch (JSONException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        return installedAppsStringSet;
    }

    /**
     * User identifier.
     */
    public String getUid() {
        return appContextService.getUID();
    }

    /**
     * The version of the SDK.
     */
    public String getLibraryVersion() {
        return "1.9.0";
    }

    /**
     * The device platform.
     */
    public String getDevicePlatform() {
        // Returns the same constant as getDeviceOS.
        return DEVICE_OS;
    }

    /**
     * 1 - GDPR jurisdiction
     * 0 - Other
     */
    public int getGdprFlag() {
        // Only the GDPR zone gives 1; getCoppaFlag returns the opposite value for every
        // jurisdiction.
        return legislationService.getJurisdiction() == JurisdictionZones.GDPR ? ENABLED : DISABLED;
    }

    /**
     * 1 - Outside the GDPR jurisdiction
     * 0 - GDPR jurisdiction
     */
    public int getCoppaFlag() {
        return legislationService.getJurisdiction() == JurisdictionZones.GDPR ? DISABLED : ENABLED;
    }

    public boolean isPelneFenPassed() {
        IbaInfo info = legislationService.getIbaInfo(adNetworkName);
        int pelneFenFlag;
        if (!info.isIbaEnabled()) {
            // With IBA disabled, only the three age-gate rejection reasons count as not passed;
            // any other rejection reason still counts as passed.
            switch (info.getIbaRejectionReason()) {
                case AGE_GATE_NOT_PASSED:
                case AGE_GATE_NOT_PASSED_SPECIFIC_LIMIT:
                case AGE_GATE_NOT_PASSED_OTHER_APP:
                    pelneFenFlag = 0;
                    break;
                default:
                    pelneFenFlag = 1;
                    break;
            }
        } else {
            pelneFenFlag = 1;
        }
        // The result also requires an IBA placement, so a non-IBA placement always reports false,
        // whatever the IbaInfo says.
        return pelneFenFlag != 0 && isIbaPlacement;
    }

    public List<String> getMimes() {
        return Arrays.asList(new String[]{"video/mp4"});
    }

    public int[] getProtocols() {
        // A new array is built on every call, in the order listed here rather than by value.
        return new int[]{
                PROTOCOL_VAST_1_0,
                PROTOCOL_VAST_1_0_WRAPPER,
                PROTOCOL_VAST_2_0,
                PROTOCOL_VAST_2_0_WRAPPER
        };
    }

    public int getBannerPositionOnScreen() {
        return BANNER_POSITION_ON_SCREEN;
    }

    public int getVideoPositionOnScreen() {
        return VIDEO_POSITION_ON_SCREEN;
    }

    /**
     * Same values as getVideoApi, in a separate array.
     */
    public int[] getBannerApi() {
        return new int[]{
                API_MRAID1,
                API_MRAID2
        };
    }

    public int[] getVideoApi() {
        return new int[]{
                API_MRAID1,
                API_MRAID2
        };
    }

    /**
     * IBA consent per bidder network, or null outside the GDPR jurisdiction.
     */
    public Map<String, Integer> getGdprConsentsForBidders(Map<String, RtbBidderPayload> bidders) {
        // Null rather than an empty map marks a request outside the GDPR jurisdiction.
        Map<String, Integer> rtbTargetedAdvertiser = null;

        if (getGdprFlag() == ENABLED) {
            rtbTargetedAdvertiser = new HashMap<>();
            // Entries are keyed by network ID, so bidders that share a network collapse into one
            // entry. Each value is 1 only when the placement allows IBA and that network's IBA is
            // enabled.
            for (Map.Entry<String, RtbBidderPayload> entry : bidders.entrySet()) {
                IbaInfo info = legislationService.getIbaInfo(entry.getValue().getNetworkId());
                int isEnabled = isIbaPlacement && info.isIbaEnabled() ? ENABLED : DISABLED;
                rtbTargetedAdvertiser.put(entry.getValue().getNetworkId(), isEnabled);
            }
        }

        return rtbTargetedAdvertiser;
    }
}
