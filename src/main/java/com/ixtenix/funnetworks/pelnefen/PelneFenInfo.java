/*
 * Keeps an age gate verdict, the user's year of birth and gender in private SharedPreferences, and
 * decides from them and a cached grid config whether age and gender may be used or shared.
 * setUserBirthYear is the central write path. It scores the year against the grid threshold,
 * stores the state, logs "sharing-enabled" and "sharing-changed" BigQuery events, and posts
 * PELNEFEN_STATE_CHANGED on the main thread. The effective verdict everywhere is the stored state
 * ANDed with the backend flag in the grid, and the readers all go through it. getRegulationState
 * also combines that verdict with ad tracking limits, GDPR consent and the in-app ad tracking
 * setting to give one reason string.
 */
package com.ixtenix.funnetworks.pelnefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtenix.funnetworks.ads.AdvertisingIdUtils;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.CountryManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Calendar;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.codehaus.jackson.annotate.JsonProperty;

public class PelneFenInfo implements NonObfuscatable {

    /**
     * All age gate keys below are stored in this one preferences file; the ad tracking setting
     * lives separately in TRACKING_PREF_FILE.
     */
    private static final String AGE_GATE_PREFERENCES_NAME = "com.ixtenix.pelnefen";
    private static final String AGE_GATE_RESPONSE = "pelneFenResponse";
    private static final String AGE_GATE_YEAR_OF_BIRTH_KEY = "pelneFenYearOfBirth";
    private static final String AGE_GATE_GENDER_KEY = "pelneFenGender";
    private static final String AGE_GATE_FORCE_ID_KEY = "forcePelneFenId";
    private static final String AGE_GATE_BE_STATE = "pelneFenBeState";
    private static final String TRACKING_PREF_FILE = "AdTracking";
    private static final String CANT_TRACK_ENABLED_KEY = "enabled";
    /**
     * Used as the minimum age for showing the gender gate and as the last fallback of
     * getDisplayAgeThreshold.
     */
    private static final int COMMON_AGE_ADULT = 13;


    /**
     * Returned by the year getters when no year is stored, sharing is off, or the gate did not
     * pass.
     */
    public static final int AGE_GATE_YEAR_OF_BIRTH_UNKNOWN = -1;

    private static final String AGE_GATE_LOG_TAG = "==PelneFen==";
    private static final String TAG = PelneFenInfo.class.getSimpleName();

    /**
     * Shared by all instances and static callers; getGrid fills it lazily and onGridUpdate
     * replaces it, both under the class lock.
     */
    private static GridJSON cachedGrid;

    protected Context context;

    private PelneFenInfo() {
    }

    public PelneFenInfo(Context context) {
        this.context = context;
    }

    /**
     * Negative years are clamped to 0, which isUserOldEnough always treats as too young. The
     * returned flag is mustShowGenderGate, read after the new state and year have been saved.
     */
    public boolean setUserBirthYear(final BigQueryTracker tracker ,int year_of_birth) {
        if (year_of_birth < 0) {
            year_of_birth = 0;
        }
        Logger.debug(AGE_GATE_LOG_TAG, "Setting user birth year: %s", year_of_birth);
        GridJSON grid = getGrid(context);
        final boolean hasAgeLimit = grid != null && grid.ageLimit != null;
        // With no age limit in the grid the answer stays pending, because a threshold is needed to
        // judge.
        PelneFenState newState = PelneFenState.AGE_GATE_GRID_LIMIT_PENDING;
        if (hasAgeLimit) {
            newState = isUserOldEnough(year_of_birth, grid)
                    ? PelneFenState.AGE_GATE_PASSED : PelneFenState.AGE_GATE_FAILED;
        }
        // A failing user loses the stored gender now and has year 0 written with the state below.
        if (newState == PelneFenState.AGE_GATE_FAILED && hasAgeLimit) {
            Logger.debug(AGE_GATE_LOG_TAG, "User is underaged in particular country, forgetting age and gender");
            setPelneFenUserGender(GenderGateState.GENDER_GATE_UNDEFINED);
            year_of_birth = 0;
        }
        PelneFenState currentState = getPelneFenState(context);
        // A stored PASSED counts as FAILED when the backend verdict saved on the last call was
        // negative. This makes currentState match what isPelneFenPassed() reported then, so the
        // comparison below sees real changes in the effective result.
        if (currentState == PelneFenState.AGE_GATE_PASSED && !wasPreviousBackendPelneFenPassed()) {
            currentState = PelneFenState.AGE_GATE_FAILED;
        }
        // setPelneFenState writes nothing when the state value is unchanged, so the year is then
        // left as previously stored.
        setPelneFenState(newState, year_of_birth, context);
        // Saved so the next call can rebuild what was effectively reported this time; see the
        // adjustment of currentState above.
        setPreviousBackendPelneFenPassed(isBackendPelneFenPassed(context));
        // Folds the backend verdict into newState so it compares with currentState on the same
        // effective terms.
        if (newState == PelneFenState.AGE_GATE_PASSED && !isBackendPelneFenPassed(context)) {
            newState = PelneFenState.AGE_GATE_FAILED;
        }
        final boolean isPelneFenPassed = isPelneFenPassed();
        final PelneFenState finalNewState = newState;
        if (currentState != newState) {
            // The "sharing-enabled" event is only sent for the first definite verdict, moving from
            // never used, pending or forced into passed or failed. Example: NEVER_USED to PASSED
            // sends p1 "yes", the year in p3 and the grid threshold in p4.
            if ((currentState.equals(PelneFenState.AGE_GATE_NEVER_USED) || currentState.equals(PelneFenState.AGE_GATE_GRID_LIMIT_PENDING) || currentState.equals(PelneFenState.AGE_GATE_FORCE_SHOW))
                    && (finalNewState.equals(PelneFenState.AGE_GATE_PASSED) || finalNewState.equals(PelneFenState.AGE_GATE_FAILED))) {
                final BigQueryEvent.Builder builder = new BigQueryEvent.Builder("app-features", "sharing-enabled");
                builder.setElapsedTime(GridManager.getGts(context));
                builder.setP1(isPelneFenPassed ? "yes" : "no");
                if (isPelneFenPassed) {
                    builder.setP3(getPelneFenYearOfBirth(context, false));
                }
                builder.setP4(getGridAgeThreshold());

                if (currentState.equals(PelneFenState.AGE_GATE_FORCE_SHOW)) {
                    builder.setP5("force");
                }
                tracker.addEvent(builder.build(context), true);
                tracker.sendEventsToBackend(true);
            }

            // The event is posted on the main looper whatever thread called, and run() reads
            // isPelneFenPassed() again when it executes, not the value captured above.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().fireEvent(CommonEvents.PELNEFEN_STATE_CHANGED, isPelneFenPassed());
                }
            });
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // -1 means no threshold has been stored yet. Example: stored 13 and grid now 16 sends
        // "sharing-changed". A grid with no age limit gives 0 and sends nothing.
        int oldAgeThreshold = sharedPreferences.getInt("preGridPelneFenThreshold", -1);
        if (oldAgeThreshold > 0 && getGridAgeThreshold() != oldAgeThreshold && getGridAgeThreshold() != 0) {
            final BigQueryEvent.Builder builder = new BigQueryEvent.Builder("app-features", "sharing-changed");
            builder.setElapsedTime(GridManager.getGts(context));
            builder.setP1(isPelneFenPassed?"yes":"no");
            if (isPelneFenPassed) {
                builder.setP3(getPelneFenYearOfBirth(context, false));
            }
            builder.setP4(getGridAgeThreshold());
            tracker.addEvent(builder.build(context), true);
            tracker.sendEventsToBackend(true);

        }
        // Stored on every call, so the next call compares against this grid's threshold.
        sharedPreferences.edit().putInt("preGridPelneFenThreshold", getGridAgeThreshold()).apply();

        return mustShowGenderGate();
    }

    private int getPelneFenLocalYearOfBirth() {
        return getPelneFenLocalYearOfBirth(context);
    }

    /**
     * Reads the raw stored year with no sharing or pass check, unlike getPelneFenYearOfBirth.
     */
    private static int getPelneFenLocalYearOfBirth(Context context) {
        Logger.debug(AGE_GATE_LOG_TAG, "Getting year of birth from shared prefs");
        return context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(AGE_GATE_YEAR_OF_BIRTH_KEY, AGE_GATE_YEAR_OF_BIRTH_UNKNOWN);
    }

    /**
     * Age is taken from calendar years only and must be strictly above the threshold. Example: in
     * 2024, year 2010 gives age 14, which passes a threshold of 13 but fails 14.
     */
    private boolean isUserOldEnough(final int YOB, final GridJSON grid) {
        if (YOB <= 0) {
            return false;
        }
        if (grid != null && grid.ageLimit != null) {
            final int age = Calendar.getInstance().get(Calendar.YEAR) - YOB;
            return age > grid.ageLimit.ageThreshold;
        } else {
            Logger.debug(AGE_GATE_LOG_TAG, "isUserOldEnough BE data missing, age gate should fail");
            return false;
        }
    }

    /**
     * A threshold of 0 or less lets everyone through. Otherwise the year is read through the
     * pass-gated getter, so a user who has not passed gets -1 and fails.
     */
    public boolean isProviderPelneFenPassed(final int ageThreshold) {
        if (ageThreshold <= 0)
            return true;
        final int YOB = getPelneFenYearOfBirth(context, false);
        if (YOB <= 0)
            return false;
        final int age = Calendar.getInstance().get(Calendar.YEAR) - YOB;
        return age > ageThreshold;
    }

    private static PelneFenState getPelneFenState(Context context) {
        final int response = getStoredPelneFen(context);
        final PelneFenState state = PelneFenState.getPelneFenStateByValue(response);
        Logger.debug(AGE_GATE_LOG_TAG, "Response: %s", state);
        return state;
    }

    /**
     * Nothing stored reads as AGE_GATE_NEVER_USED.
     */
    private static int getStoredPelneFen(Context context) {
        return context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(AGE_GATE_RESPONSE, PelneFenState.AGE_GATE_NEVER_USED.getValue());
    }

    /**
     * Only the stored local state is checked here; the backend flag is not considered.
     */
    public static boolean isLocalPelneFenPassed(Context context) {
        return getStoredPelneFen(context) == PelneFenState.AGE_GATE_PASSED.getValue();
    }

    /**
     * A missing backend verdict counts as passed, so only an explicit false from the backend
     * blocks the user.
     */
    private static boolean isBackendPelneFenPassed(Context context) {
        GridJSON grid = getGrid(context);
        if (grid != null && grid.backendData != null && grid.backendData.backendPelneFenPassed != null) {
            return grid.backendData.backendPelneFenPassed;
        }
        return true;
    }

    private static void setPelneFenState(PelneFenState state, int year, Context context) {
        Logger.debug(AGE_GATE_LOG_TAG, "Setting Age gate state: %s; Year of birth: %s", state, year);
        int storedPelneFen = getStoredPelneFen(context);
        // Same state means nothing is written, the year included.
        if (state.getValue() == storedPelneFen) {
            return;
        }
        // CANCELLED is only recorded over NEVER_USED, so it cannot overwrite a real verdict, a
        // pending state or a forced show.
        if (state == PelneFenState.AGE_GATE_CANCELLED
                && storedPelneFen != PelneFenState.AGE_GATE_NEVER_USED.getValue()) {
            return;
        }
        context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(AGE_GATE_RESPONSE, state.getValue())
                .putInt(AGE_GATE_YEAR_OF_BIRTH_KEY, year)
                .apply();
    }

    /**
     * Lazy load under the class lock. If reading throws, an empty GridJSON is cached, with both
     * sections null, so callers see no age limit and no backend data until onGridUpdate reloads.
     */
    private static synchronized GridJSON getGrid(Context context) {
        if (cachedGrid != null) {
            return cachedGrid;
        }
        try {
            Logger.warning(TAG, "Init grid age config");
            cachedGrid = Util.JSONToObj(context, "jsonResponse", GridJSON.class);
        } catch (final Exception e) {
            Logger.warning(TAG, "Unable to read Grid from storage.");
            cachedGrid = new GridJSON();
        }
        return cachedGrid;
    }

    /**
     * On a failed reload the previous cached grid is kept.
     */
    public static synchronized void onGridUpdate(Context context) {
        try {
            Logger.warning(TAG, "Reloading grid age config");
            cachedGrid = Util.JSONToObj(context, "jsonResponse", GridJSON.class);
        } catch (final Exception e) {
            Logger.warning(TAG, "Unable to read Grid from storage.");
        }
    }

    public static int getPelneFenYearOfBirth(Context context) {
        return getPelneFenYearOfBirth(context, true);
    }

    /**
     * Two gates apply in order: the grid must allow age sharing when respectSharingSettings is
     * true, then the effective verdict must be passed. Either failure gives
     * AGE_GATE_YEAR_OF_BIRTH_UNKNOWN.
     */
    public static int getPelneFenYearOfBirth(Context context, boolean respectSharingSettings) {
        if (respectSharingSettings) {
            GridJSON grid = getGrid(context);
            if (grid.ageLimit == null || !grid.ageLimit.canShareAgeData) {
                Logger.debug(TAG, "Sharing age disabled");
                return AGE_GATE_YEAR_OF_BIRTH_UNKNOWN;
            }
        }
        if (!isPelneFenPassed(context)) {
            return AGE_GATE_YEAR_OF_BIRTH_UNKNOWN;
        }

        Logger.debug(AGE_GATE_LOG_TAG, "Getting year of birth from shared prefs");
        return context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(AGE_GATE_YEAR_OF_BIRTH_KEY, AGE_GATE_YEAR_OF_BIRTH_UNKNOWN);
    }

    public static GenderGateState getPelneFenUserGender(Context context) {
        return getPelneFenUserGender(context, true);
    }

    /**
     * Same two gates as the year getter, using canShareGenderData. A missing stored value reads as
     * GENDER_GATE_UNDEFINED.
     */
    public static GenderGateState getPelneFenUserGender(Context context, boolean respectSharedSettings) {
        if (respectSharedSettings) {
            GridJSON grid = getGrid(context);
            if (grid.ageLimit == null || !grid.ageLimit.canShareGenderData) {
                Logger.debug(TAG, "Sharing gender disabled");
                return GenderGateState.GENDER_GATE_UNDEFINED;
            }
        }
        if (!isPelneFenPassed(context)) {
            return GenderGateState.GENDER_GATE_UNDEFINED;
        }
        return GenderGateState.getGenderGateStateByValue(context.getSharedPreferences(PelneFenInfo.AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(AGE_GATE_GENDER_KEY, GenderGateState.GENDER_GATE_UNDEFINED.getValue()));

    }

    public void setUserGender(final int genderValue) {
        setPelneFenUserGender(GenderGateState.getGenderGateStateByValue(genderValue));
    }

    /**
     * UNDEFINED removes the key instead of storing its value, and readers then fall back to
     * UNDEFINED by default.
     */
    private void setPelneFenUserGender(GenderGateState state) {
        Logger.debug(AGE_GATE_LOG_TAG, "Setting gender: %s", state);
        final SharedPreferences sharedPreferences = context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (state != GenderGateState.GENDER_GATE_UNDEFINED) {
            sharedPreferences.edit().putInt(AGE_GATE_GENDER_KEY, state.getValue()).apply();
        } else {
            sharedPreferences.edit().remove(AGE_GATE_GENDER_KEY).apply();
        }
    }

    /**
     * True only when the grid carries backend gender data; its value is not inspected.
     */
    public boolean canPassGender() {
        final GridJSON grid = getGrid(context);
        return grid != null && grid.backendData != null && grid.backendData.backendGenderGate != null;
    }

    public boolean canPassAge() {
        return isPelneFenPassed(context);
    }

    /**
     * Pending counts as a response here, though not as a definite one.
     */
    public static boolean havePelneFenResponse(Context context) {
        return havePelneFenDefiniteResponse(context) || getPelneFenState(context) == PelneFenState.AGE_GATE_GRID_LIMIT_PENDING;
    }

    public static boolean havePelneFenDefiniteResponse(Context context) {
        final PelneFenState gate = getPelneFenState(context);
        return gate == PelneFenState.AGE_GATE_PASSED || gate == PelneFenState.AGE_GATE_FAILED;
    }

    public static boolean isPelneFenForceShow(Context context) {
        return getStoredPelneFen(context) == PelneFenState.AGE_GATE_FORCE_SHOW.getValue();
    }

    /**
     * The effective verdict: stored PASSED and a backend flag that is true or absent.
     */
    public static boolean isPelneFenPassed(Context context) {
        return getPelneFenState(context).equals(PelneFenState.AGE_GATE_PASSED) && isBackendPelneFenPassed(context);
    }

    public boolean isPelneFenPassed() {
        return isPelneFenPassed(context);
    }

    /**
     * 1 = show because never used, 2 = show because forced by the grid, 0 = do not show.
     */
    public static int mustShowPelneFen(Context context) {
        switch (PelneFenInfo.getPelneFenState(context)) {
            case AGE_GATE_NEVER_USED:
                Logger.debug(AGE_GATE_LOG_TAG, "Show PelneFen");
                return 1;
            case AGE_GATE_FORCE_SHOW:
                Logger.debug(AGE_GATE_LOG_TAG, "PelneFen forced");
                return 2;
            default:
                break;
        }
        return 0;
    }

    /**
     * Uses the raw stored year, not the pass-gated one, and requires the grid's showGenderGate.
     * Example: year 2010 in 2024 gives 14 > COMMON_AGE_ADULT, so the gate is shown.
     */
    public static boolean mustShowGenderGate(Context context) {
        GridJSON grid = getGrid(context);
        if (grid.ageLimit == null || !grid.ageLimit.showGenderGate) {
            Logger.debug(TAG, "Asking for gender disabled");
            return false;
        }
        final int YOB = getPelneFenLocalYearOfBirth(context);
        if (YOB <= 0)
            return false;
        final int age = Calendar.getInstance().get(Calendar.YEAR) - YOB;
        return age > COMMON_AGE_ADULT;
    }

    public boolean mustShowGenderGate() {
        return mustShowGenderGate(context);
    }

    public GenderGateState getPelneFenUserGender() {
        return getPelneFenUserGender(context);
    }

    public GenderGateState getPelneFenUserGender(boolean respectSharedSettings) {
        return getPelneFenUserGender(context, respectSharedSettings);
    }

    public int getPelneFenYearOfBirth() {
        return getPelneFenYearOfBirth(context, true);
    }

    public int getPelneFenYearOfBirth(boolean respectSharingSettings) {
        return getPelneFenYearOfBirth(context, respectSharingSettings);
    }

    /**
     * A new forcePelneFenId, compared against the last one stored (default ""), records the id,
     * sets FORCE_SHOW with year 0 and returns without re-scoring. Otherwise the stored year is
     * scored again against the current grid. With no stored year, -1 becomes 0, which fails
     * whenever the grid has an age limit.
     */
    public void verifyPelneFenStateFromGrid(final BigQueryTracker tracker) {
        final GridJSON grid = getGrid(context);
        if (grid.ageLimit != null && grid.ageLimit.forcePelneFenId != null) {
            SharedPreferences preferences = context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            final String previousForcePelneFenId = preferences.getString(AGE_GATE_FORCE_ID_KEY, "");

            if (!previousForcePelneFenId.equals(grid.ageLimit.forcePelneFenId)) {
                preferences.edit().putString(AGE_GATE_FORCE_ID_KEY, grid.ageLimit.forcePelneFenId).apply();
                setPelneFenState(PelneFenState.AGE_GATE_FORCE_SHOW, 0, context);
                Logger.debug(AGE_GATE_LOG_TAG, "Going to forcibly show PelneFen on the next run!");
                return;
            }
        }
        setUserBirthYear(tracker,getPelneFenLocalYearOfBirth());
    }

    public boolean getAdTrackingEnabledStatus() {
        return getAdTrackingEnabledStatus(context);
    }

    /**
     * 0 when the grid has no age limit. If the limit came without an ageThreshold key, the field
     * default Integer.MAX_VALUE is returned.
     */
    private int getGridAgeThreshold() {
        final GridJSON grid = getGrid(context);
        if (grid.ageLimit != null) {
            return grid.ageLimit.ageThreshold;
        }
        return 0;
    }

    /**
     * Fallback order: the grid threshold, then a per-country table keyed by the grid country or
     * the device locale country, then COMMON_AGE_ADULT. A country missing from the table throws
     * NoSuchElementException, which is ignored so the next fallback applies.
     */
    public int getDisplayAgeThreshold() {
        int ageThreshold = getGridAgeThreshold();
        if (ageThreshold != 0) {
            return ageThreshold;
        }
        String countryCode = CountryManager.getGridCountryCode(context);
        if (countryCode == null) {
            countryCode = Locale.getDefault().getCountry();
        }
        try {
            ageThreshold = PelneFenLocaleFallbackAgeThreshold.fromLocale(countryCode).getThreshold();
        } catch (NoSuchElementException ignore) {
        }
        if (ageThreshold != 0) {
            return ageThreshold;
        }
        return COMMON_AGE_ADULT;
    }

    /**
     * Checks run in a fixed order and the first failure names the reason: local gate, backend
     * gate, system limit ad tracking, then GDPR consent for the provider or, outside GDPR
     * countries, the in-app tracking setting.
     */
    public static String getRegulationState(final String s2sProviderName, Context context) {
        final boolean localPelneFenPassed = PelneFenInfo.isLocalPelneFenPassed(context);
        if (!localPelneFenPassed) {
            Logger.debug(TAG, "User did not pass age. Returning false for age gate");
            return "age-gate-failed";
        }

        final boolean backendPelneFenPassed = PelneFenInfo.isBackendPelneFenPassed(context);
        if (!backendPelneFenPassed) {
            Logger.debug(TAG, "User failed age gate in some other app. Returning false for age gate");
            return "failed-age-gate-other-app";
        }

        final boolean nonPersonalizedAdTracking = AdvertisingIdUtils.isLimitAdTrackingEnabled();
        if (nonPersonalizedAdTracking) {
            Logger.debug(TAG, "AdTracking is disabled. Returning false for age gate");
            return "iba-opt-out-phone";
        }

        ConsentTool consentTool = ConsentTool.getInstance(context);

        final boolean isGDPR = consentTool.isGdprCountry();
        if (isGDPR) {
            Logger.debug(TAG, "Checking for GDPR consent");
            final boolean haveConsent = consentTool.haveConsent(s2sProviderName);
            if (!haveConsent) {
                Logger.debug(TAG, "User not consented");
                return "no-consent";

            }

        } else {
            Logger.debug(TAG, "Checking for IBA opt out");
            final boolean isAdTrackingEnabled = PelneFenInfo.getUserSelectedAdTrackingEnabledStatus(context);
            if (!isAdTrackingEnabled) {
                Logger.debug(TAG, "AdTracking is disabled in app settings. Returning false for age gate");
                return "iba-opt-out-settings";
            }
        }

        return "passed";
    }

    /**
     * @param s2sProviderName - provider name used for the consent check
     * @return "passed", or the reason why the age gate, consent or IBA checks did not pass
     */
    public String getRegulationState(String s2sProviderName) {
        return getRegulationState(s2sProviderName, context);
    }

    /**
     * An empty name is logged as an error and denied. Names starting with "s2s:" in any case are
     * allowed here, and their consent is checked later through getRegulationState.
     */
    public boolean haveConsentForProvider(String providerName) {
        if (TextUtils.isEmpty(providerName)) {
            Logger.error("Consent",
                    "Provider name is null or empty. Missing setNetworkName() call in AdapterList when registering provider",
                    new Exception("Provider name is null or empty. Missing setNetworkName() call in AdapterList when registering provider."));
            return false;
        }
        if (providerName.toLowerCase().startsWith("s2s:")) {
            Logger.debug(TAG, "S2S provider - skipping consent check. Must be checked later");
            return true;
        }
        return ConsentTool.getInstance(context).haveConsent(providerName);
    }

    public void setAdTrackingEnabled(final boolean enabled) {
        setAdTrackingEnabled(enabled, context);
    }

    public boolean isGdprCountry() {
        return ConsentTool.getInstance(context).isGdprCountry();
    }

    /**
     * Both the in-app setting (default true) and the system ad tracking setting must allow
     * tracking.
     */
    public static boolean getAdTrackingEnabledStatus(final Context context) {
        return getUserSelectedAdTrackingEnabledStatus(context) && !AdvertisingIdUtils.isLimitAdTrackingEnabled();
    }

    public static boolean getUserSelectedAdTrackingEnabledStatus(final Context context) {
        return context.getSharedPreferences(TRACKING_PREF_FILE, Context.MODE_PRIVATE).getBoolean(CANT_TRACK_ENABLED_KEY, true);
    }

    public static void setAdTrackingEnabled(final boolean enabled, final Context context) {
        context.getSharedPreferences(TRACKING_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(CANT_TRACK_ENABLED_KEY, enabled).apply();
    }
    /**
     * Holds the backend verdict seen at the last setUserBirthYear, read back by
     * wasPreviousBackendPelneFenPassed.
     */
    private void setPreviousBackendPelneFenPassed(boolean state) {
        context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(AGE_GATE_BE_STATE, state).apply();
    }

    /**
     * Defaults to true, so a stored PASSED is taken as is until a negative backend verdict has
     * been saved once.
     */
    private boolean wasPreviousBackendPelneFenPassed() {
        return context.getSharedPreferences(AGE_GATE_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(AGE_GATE_BE_STATE, true);
    }


    /**
     * Grid config mapped from short JSON keys given by the JsonProperty annotations. Either
     * section may be null when its key is absent or the read failed, and callers check ageLimit
     * and backendData before use.
     */
    protected static class GridJSON implements NonObfuscatable {
        @JsonProperty("uD")
        BackendAgeData backendData = null;
        @JsonProperty("pC")

        LegalAgeLimit ageLimit = null;

        /**
         * Field defaults apply when a key is absent. A limit with no threshold gets
         * Integer.MAX_VALUE, which nobody passes, and all sharing and gender-gate flags default to
         * false.
         */
        public static class LegalAgeLimit implements NonObfuscatable {

            @JsonProperty("aGL")
            int ageThreshold = Integer.MAX_VALUE;
            @JsonProperty("ePLT")
            public boolean parentalLimitEnabled = false;
            /**
             * When this id differs from the one last stored, verifyPelneFenStateFromGrid forces
             * the gate to show again.
             */
            @JsonProperty("fAG")
            String forcePelneFenId = null;
            @JsonProperty("sGG")
            Boolean showGenderGate = false;
            @JsonProperty("cSGD")
            Boolean canShareGenderData = false;
            @JsonProperty("cSAD")
            Boolean canShareAgeData = false;
        }

        /**
         * Backend verdicts; null fields mean the backend gave none.
         */
        public static class BackendAgeData implements NonObfuscatable {
            @Deprecated
            @JsonProperty("aGBY")
            public String backendYearOfBirth = null;
            /**
             * Only an explicit false blocks; null is treated as passed by isBackendPelneFenPassed.
             */
            @JsonProperty("aGP")
            Boolean backendPelneFenPassed = null;
            @JsonProperty("aGG")
            String backendGenderGate = null;
        }
    }
}
