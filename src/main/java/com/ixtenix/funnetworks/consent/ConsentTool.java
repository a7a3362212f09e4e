/*
 * Keeps the user's per-provider consent decisions in an in-memory map and persists them as JSON in
 * private SharedPreferences, along with a flag for whether the consent screen was ever completed.
 * A new grid from ConsentGrid reconciles the stored map with its provider list. The game engine
 * reads the list through getConsents(ConsentFromSceneType) and writes decisions back through
 * setConsents, while other code asks haveConsent, getDeviceTracking or mustShowConsentTool. Most
 * public queries first require PelneFenInfo.isPelneFenPassed, and validity checks take the valid
 * period and base time from ConsentGrid. The map is loaded lazily once and afterwards replaced
 * only through setConsentMap.
 */
package com.ixtenix.funnetworks.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.grid.ConsentGrid;
import com.ixtenix.funnetworks.grid.GridConsentDto;
import com.ixtenix.funnetworks.grid.UserAcquisitionConfiguration;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class ConsentTool {

    /**
     * Result of mustShowConsentTool. Each constant carries a fixed integer from 0 to 3, exposed
     * through getValue.
     */
    public enum ShowConsent {
        DONT_SHOW(0),
        SHOW_FIRST_TIME(1),
        SHOW_NEW_CONSENT(2),
        SHOW_EXPIRED_CONSENT(3);

        private final int value;

        ShowConsent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private static final String TAG = ConsentTool.class.getSimpleName();

    private static final String SHARED_PREFERENCES_NAME = "consent_preferences";
    static final String SHARED_PREF_CONSENT_BEEN_SHOWN_BEFORE = "has_been_shown";
    static final String SHARED_PREF_CONSENT_MAP = "consent_providers";

    private static final String OUTFIT7_CONSENT = "Outfit7";

    /**
     * Volatile so the double-checked lazy creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ConsentTool singleton;

    private Context context;
    /**
     * Null until getConsents first loads it. Package-private, so code in this package can read or
     * replace it directly.
     */
    Map<String, Consent> cachedConsentMap;

    public static ConsentTool getInstance(Context context) {
        if (singleton == null) {
            synchronized (ConsentTool.class) {
                if (singleton == null) {
                    // Keeps the application context so the singleton does not retain an activity.
                    // Contexts passed on later calls are ignored.
                    singleton = new ConsentTool(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    private ConsentTool(Context context) {
        this.context = context;
    }

    /**
     * Keeps only consents not yet marked shown. The Long argument, which receives the valid
     * period, is not used.
     */
    private Util.IPredicate<Consent, Long> unseenFilter = new Util.IPredicate<Consent, Long>() {
        @Override
        public boolean apply(Consent input, Long context) {
            return !input.isShown();
        }
    };

    private List<GameEngineConsentDto> consentsToGameEngineConsents(Collection<Consent> consents) {
        List<GameEngineConsentDto> engineConsents = new ArrayList<>(consents.size());
        for (Consent consent : consents) {
            engineConsents.add(new GameEngineConsentDto(
                    consent.getId(), consent.getDisplayName(), consent.isApproved()
            ));
        }
        return engineConsents;
    }

    /**
     * Returns an empty list when PelneFen has not passed. Otherwise it returns every stored
     * consent, all forced to unapproved if any one fails validation. When validation passes and
     * the scene is not SETTINGS, only consents not yet shown are returned.
     */
    public List<GameEngineConsentDto> getConsents(ConsentFromSceneType consentType) {
        List<Consent> consentCollection;

        if (PelneFenInfo.isPelneFenPassed(context)) {
            consentCollection = new ArrayList<>(getConsents().values());
            if (isAnyInvalidConsent()) {
                for (Consent invalidConsent : consentCollection) {
                    // The list holds the cached Consent objects themselves, so this change is
                    // visible in the cache and gets persisted by the next setConsentMap call.
                    invalidConsent.setApproved(false);
                }
            } else {
                ConsentGrid grid = ConsentGrid.getInstance(context);

                switch (consentType) {
                    case SETTINGS:
                        break;
                    default:
                        consentCollection = (List<Consent>) Util.filter(
                            consentCollection, grid.getConsentValidPeriod(), unseenFilter);
                        break;
                }
            }
        } else {
            Logger.debug(TAG, "PelneFen not passed - getConsents returning empty");
            return new ArrayList<>();
        }

        Logger.debug(TAG, "Providing consent list: '%s'", consentCollection);
        return consentsToGameEngineConsents(consentCollection);
    }

    /**
     * Returns the live cached map, so callers that change its entries change the cache. On the
     * first call it reads the stored JSON. A missing or unreadable value yields an empty map that
     * is cached too, so preferences are not read again.
     */
    Map<String, Consent> getConsents() {
        if (cachedConsentMap != null) {
            return cachedConsentMap;
        }

        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        String json = preferences.getString(SHARED_PREF_CONSENT_MAP, null);
        if (json != null) {
            try {
                cachedConsentMap = Util.JSONStringToObj(
                        json, new TypeReference<HashMap<String, Consent>>() {}
                );
                Logger.debug(TAG, "Restored contents from file: \"%s\"", cachedConsentMap);
            } catch (IOException e) {
                // A parse failure is only logged. The empty map below is then used in memory,
                // while the stored JSON stays until the next save overwrites it.
                Logger.warning(TAG, "Unable to read stored consents", e);
            }
        } else {
            Logger.debug(TAG, "No saved content");
        }

        if (cachedConsentMap == null) {
            cachedConsentMap = new HashMap<>();
        }
        return cachedConsentMap;
    }

    /**
     * The order of checks decides the result. The service-provider flag wins outright, then the
     * PelneFen gate applies. In consent-required countries the acquisition consents from the
     * configuration decide; elsewhere the device's ad-tracking status decides.
     */
    public boolean getDeviceTracking() {
        if (AppConfig.O7_SERVICE_PROVIDER_APP) {
            return true;
        }
        if (!PelneFenInfo.isPelneFenPassed(context)) {
            return false;
        }

        if (isGdprCountry()) {
            return hasAppsFlyerConsent();
        }
        return PelneFenInfo.getAdTrackingEnabledStatus(context);
    }

    /**
     * Collects every reason to show the tool. SHOW is added whenever at least one reason exists,
     * and FIRST_TIME is added when the shown-before flag is unset. An empty consent map has no
     * reasons and gives NO_SHOW alone.
     */
    public EnumSet<ConsentToolShow> getShowConsentTool() {
        if (!PelneFenInfo.isPelneFenPassed(context)) {
            Logger.debug(TAG, "mustShowConsentTool - PelneFen not passed. Don't show consent tool");
            return EnumSet.of(ConsentToolShow.NO_SHOW, ConsentToolShow.AGE_GATE_FAIL);
        }

        EnumSet<ConsentToolShow> response = EnumSet.noneOf(ConsentToolShow.class);

        if (isAnyBeforeBaseTimeConsent()) {
            Logger.debug(TAG, "mustShowConsentTool - Invalid consent time. Show consent tool");
            response.add(ConsentToolShow.INVALID_CONSENT_TIME);
        }

        if (isAnyExpiredConsent()) {
            Logger.debug(TAG, "mustShowConsentTool - Expired consent. Show consent tool");
            response.add(ConsentToolShow.EXPIRED_CONSENT_TIME);
        }

        if (isAnyNotShownConsents()) {
            Logger.debug(TAG, "mustShowConsentTool - New consent. Show consent tool");
            response.add(ConsentToolShow.NEW_CONSENT);
        }

        if (!response.isEmpty()) {
            response.add(ConsentToolShow.SHOW);
            if (!hasConsentToolBeenShownBefore()) {
                response.add(ConsentToolShow.FIRST_TIME);
            }
            return response;
        }

        Logger.debug(TAG, "mustShowConsentTool - Don't show consent tool");
        return EnumSet.of(ConsentToolShow.NO_SHOW);
    }

    public boolean hasAppsFlyerConsent() {
        Logger.debug(TAG, "Asking for AppsFlyer consent");

        String[] appsFlyerConsents = UserAcquisitionConfiguration.getInstance(context).getAppsFlyerConsents();

        // A missing key list counts as no consent. An empty list, by contrast, skips the loop and
        // returns true.
        if (appsFlyerConsents == null) {
            return false;
        }

        for (String consentKey : appsFlyerConsents) {
            if (!haveConsent(consentKey)) {
                return false;
            }
        }

        return true;
    }

    boolean hasConsentToolBeenShownBefore() {
        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(SHARED_PREF_CONSENT_BEEN_SHOWN_BEFORE, false);
    }

    /**
     * In a service-provider app, a valid and approved entry under the service-provider key grants
     * every key. Otherwise the key's own entry decides, and a missing entry means false.
     */
    public boolean haveConsent(String consentKey) {
        if (!PelneFenInfo.isPelneFenPassed(context)) {
            Logger.debug(TAG, "PelneFen not passed or null consent - haveConsent: 'false'");
            return false;
        }

        if (AppConfig.O7_SERVICE_PROVIDER_APP) {
            Consent consent = getConsents().get(OUTFIT7_CONSENT);
            if (consent != null) {
                Logger.debug(TAG, "Asking for consent id: '%s' consent: '%s'", OUTFIT7_CONSENT, consent);
                ConsentGrid grid = ConsentGrid.getInstance(context);
                if (consent.isValidApproved(grid.getConsentValidPeriod(), grid.getConsentBaseTime(), context)) {
                    return true;
                }
            }
        }

        Consent consent = getConsents().get(consentKey);
        if (consent != null) {
            Logger.debug(TAG, "Asking for consent id: '%s' consent: '%s'", consentKey, consent);
            ConsentGrid grid = ConsentGrid.getInstance(context);
            return consent.isValidApproved(grid.getConsentValidPeriod(), grid.getConsentBaseTime(), context);
        }

        Logger.debug(TAG, "PelneFen not passed or null consent - haveConsent: 'false'");
        return false;
    }

    /**
     * True as soon as one stored consent fails isTimestampValid against the grid's base time. An
     * empty map gives false.
     */
    boolean isAnyBeforeBaseTimeConsent() {
        ConsentGrid grid = ConsentGrid.getInstance(context);

        for (Consent consent : getConsents().values()) {
            if (!consent.isTimestampValid(grid.getConsentBaseTime())) {
                Logger.debug(TAG, "Consent for: '%s' invalid. ConsentBaseTime: '%d'", consent, grid.getConsentBaseTime());
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one stored consent is expired for the grid's valid period. An empty map
     * gives false.
     */
    boolean isAnyExpiredConsent() {
        ConsentGrid grid = ConsentGrid.getInstance(context);

        for (Consent consent : getConsents().values()) {
            if (consent.isExpired(grid.getConsentValidPeriod(), context)) {
                Logger.debug(TAG, "Consent for: '%s' expired. Valid period: '%d'", consent, grid.getConsentValidPeriod());
                return true;
            }
        }
        return false;
    }

    /**
     * Combines the period and base-time checks in isValid. getConsents uses it to withdraw every
     * approval at once.
     */
    boolean isAnyInvalidConsent() {
        ConsentGrid grid = ConsentGrid.getInstance(context);
        for (Consent consent : getConsents().values()) {
            if (!consent.isValid(grid.getConsentValidPeriod(), grid.getConsentBaseTime(), context)) {
                Logger.debug(TAG, "Consent for: '%s' invalid. Valid period: '%d' ConsentBaseTime: '%s'",
                        consent, grid.getConsentValidPeriod(), grid.getConsentBaseTime()
                );
                return true;
            }
        }
        return false;
    }

    boolean isAnyNotShownConsents() {
        for (Consent consent : getConsents().values()) {
            if (!consent.isShown()) {
                Logger.debug(TAG, "Consent '%s' not shown before", consent);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isGdprCountry below, this also requires PelneFen to have passed.
     */
    public boolean isConsentRequired() {
        ConsentGrid grid = ConsentGrid.getInstance(context);
        return PelneFenInfo.isPelneFenPassed(context) && grid.isConsentRequired();
    }

    public boolean isGdprCountry() {
        return ConsentGrid.getInstance(context).isConsentRequired();
    }

    public ShowConsent mustShowConsentTool() {
        EnumSet<ConsentToolShow> response = getShowConsentTool();

        // Anything without SHOW maps to DONT_SHOW, including the PelneFen-failed set.
        if (!ConsentToolShow.isShow(response)) {
            Logger.debug(TAG, "Don't show consent tool, value of consent tool show: '%s'", response);
            return ShowConsent.DONT_SHOW;
        }

        final ShowConsent result;

        // The checks run in this order and the first match wins. A first-time showing therefore
        // outranks expiry, and an invalid consent time is also reported as SHOW_FIRST_TIME.
        if (ConsentToolShow.isFirstTime(response)) {
            result = ShowConsent.SHOW_FIRST_TIME;
        } else if (ConsentToolShow.isExpiredConsent(response)) {
            result = ShowConsent.SHOW_EXPIRED_CONSENT;
        } else if (ConsentToolShow.isInvalidConsent(response)) {
            result = ShowConsent.SHOW_FIRST_TIME;
        } else if (ConsentToolShow.isNewConsent(response)) {
            result = ShowConsent.SHOW_NEW_CONSENT;
        } else {
            throw new RuntimeException("Unknown consent state: " + response);
        }

        Logger.debug(TAG, "mustShowConsentTool returning: '%s'", result.name());
        return result;
    }

    /**
     * Rebuilds the map from the grid's provider list. Known ids keep their decision and take the
     * grid's display name, new ids get a fresh Consent, and stored ids missing from the grid are
     * dropped. For example, stored {A, B} with grid {B, C} gives {B kept, C new}.
     */
    public void onReceiveNewGrid() {
        Map<String, Consent> localConsents = getConsents();
        Map<String, Consent> gridConsents = new HashMap<>();

        List<GridConsentDto> gridConsentDtos = new ArrayList<>(ConsentGrid.getInstance(context).getGridConsents());

        for (GridConsentDto gridConsentDto : gridConsentDtos) {
            Consent localConsent = localConsents.get(gridConsentDto.getId());

            if (localConsent == null) {
                gridConsents.put(gridConsentDto.getId(), new Consent(gridConsentDto.getId(), gridConsentDto.getDisplayName()));
                continue;
            }

            localConsent.setDisplayName(gridConsentDto.getDisplayName());
            gridConsents.put(localConsent.getId(), localConsent);
        }

        setConsentMap(gridConsents);
    }

    /**
     * apply commits to disk in the background, but reads through the same preferences see the
     * value at once.
     */
    void saveConsentToolBeenShownBefore(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences
                .edit()
                .putBoolean(SHARED_PREF_CONSENT_BEEN_SHOWN_BEFORE, value)
                .apply();
    }

    void setConsentMap(Map<String, Consent> consents) {
        // The cache is replaced before serializing, so if serializing fails, memory holds the new
        // consents while storage keeps the old ones.
        cachedConsentMap = consents;

        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            preferences
                    .edit()
                    .putString(SHARED_PREF_CONSENT_MAP, Util.ObjToJSONString(cachedConsentMap))
                    .apply();
        } catch (IOException e) {
            Logger.error(
                    TAG, "Unable to serialize and save consents. Changed consents are lost", e);
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "Saved consent: \"%s\"", consents.values());
        }
    }

    /**
     * Only ids already in the map are updated; unknown ids from the engine are ignored. Every
     * updated consent gets the same verified timestamp and is marked shown. The map and the
     * shown-before flag are saved even when the list is null.
     */
    public void setConsents(List<GameEngineConsentDto> consents) {
        Logger.debug(TAG, "Received consents: '%s'", consents);
        Map<String, Consent> localConsents = getConsents();
        if (consents != null) {
            long timestamp = Util.getVerifiedCurrentTimestamp(context);
            for (GameEngineConsentDto consent : consents) {
                Consent localConsent = localConsents.get(consent.getId());

                if (localConsent == null) {
                    continue;
                }

                localConsent.setDisplayName(consent.getDisplayName());
                localConsent.setApproved(consent.isApproved());
                localConsent.setTimestamp(timestamp);
                localConsent.setShown(true);
            }
        }

        setConsentMap(localConsents);
        saveConsentToolBeenShownBefore(true);
        // Posting to the main looper fires CONSENT_CHANGED on the main thread, whichever thread
        // called setConsents.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().fireEvent(CommonEvents.CONSENT_CHANGED);
            }
        });
    }

}
