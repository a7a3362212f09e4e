/*
 * Builds the JSON strings attached to ad lifecycle analytics events, one method per event, on a
 * single shared instance obtained from getInstance. Each builder puts a few fields into a fresh
 * org.json JSONObject and returns its text; many events reuse another builder, so several event
 * types carry identical payloads. A JSONException inside a builder is only logged at debug level,
 * and the method still returns the object as built up to that point, so callers get a JSON string
 * rather than that exception.
 */
package com.ixtenix.inventory.navidad.core.events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdEventUtil {

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the only way to get an instance.
     */
    private static AdEventUtil instance;

    /**
     * These are the key names written into the payloads; changing one changes the JSON of every
     * event that uses it.
     */
    private static final String HB_FIELD = "hb";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String AD_SELECTOR_ID_FIELD = "adSelectorId";
    private static final String REQUEST_ID_FIELD = "requestId";
    private static final String GIVE_REWARD = "give-reward";
    private static final String PRELOAD_USED = "preloadUsed";

    private AdEventUtil() {
    }

    public static AdEventUtil getInstance() {
        if (instance == null) {
            instance = new AdEventUtil();
        }
        return instance;
    }

    public String getAdPreloadRequestedJsonData(String adSelectorId) {
        JSONObject adPreloadRequestedObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null adSelectorId yields an empty
            // object, {}.
            adPreloadRequestedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.", e);
        }
        return adPreloadRequestedObject.toString();
    }

    public String getAdPreloadFailedJsonData(String adSelectorId) {
        JSONObject adPreloadRequestedObject = new JSONObject();
        try {
            adPreloadRequestedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.", e);
        }
        return adPreloadRequestedObject.toString();
    }

    public String getAdPreloadedJsonData(String adSelectorId, Map<String, String> brareRo) {
        JSONObject adPreloadedObject = new JSONObject();
        try {
            // The map's entries are copied into a nested object under the hb key, so {"a":"1"}
            // ends up as hb: {"a":"1"}, next to adSelectorId.
            adPreloadedObject.put(HB_FIELD, new JSONObject(brareRo));
            adPreloadedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.", e);
        }
        return adPreloadedObject.toString();
    }

    /**
     * Its output matches the preload requested and failed payloads: adSelectorId only.
     */
    public String getAdPreloadRequestFiltered(String adSelectorId) {
        JSONObject adPreloadedObject = new JSONObject();
        try {
            adPreloadedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.", e);
        }
        return adPreloadedObject.toString();
    }

    public String getAdSelectorStartedDataJson(String adSelectorId) {
        JSONObject adSelectorStartedObject = new JSONObject();
        try {
            adSelectorStartedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adSelectorStartedObject.toString();
    }

    /**
     * Stopped, start-failed and finished all reuse the started payload, so changing that payload
     * alters all four events.
     */
    public String getAdSelectorStoppedJsonData(String adSelectorId) {
        return getAdSelectorStartedDataJson(adSelectorId);
    }

    public String getAdSelectorStartFailedDataJson(String adSelectorId) {
        return getAdSelectorStartedDataJson(adSelectorId);
    }

    public String getAdSelectorFinishedJsonData(String adSelectorId) {
        return getAdSelectorStartedDataJson(adSelectorId);
    }

    /**
     * Filtered, requested and loaded events share one payload of adSelectorId and requestId.
     */
    public String getAdRequestFilteredJsonData(String adSelectorId, Long requestId) {
        return getAdRequestedJsonData(adSelectorId, requestId);
    }

    public String getAdRequestedJsonData(String adSelectorId, Long requestId) {
        return getAdRequestedJsonData(adSelectorId, requestId, null);
    }

    /**
     * preloadUsed is optional: when it is null the key is left out, not written as false, so
     * ("s1", 7L, null) gives adSelectorId "s1" and requestId 7 only, while true adds preloadUsed:
     * true.
     */
    public String getAdRequestedJsonData(String adSelectorId, Long requestId, Boolean preloadUsed) {
        JSONObject adRequestedObject = new JSONObject();
        try {
            adRequestedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
            // A null requestId is dropped the same way as a null adSelectorId.
            adRequestedObject.put(REQUEST_ID_FIELD, requestId);
            if (preloadUsed != null) {
                adRequestedObject.put(PRELOAD_USED, preloadUsed);
            }
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adRequestedObject.toString();
    }

    public String getAdLoadedJsonData(String adSelectorId, Long requestId) {
        return getAdRequestedJsonData(adSelectorId, requestId);
    }

    /**
     * Load failures use the generic failure payload, which has the same three fields as the
     * show-failed payload.
     */
    public String getAdLoadFailedJsonData(String adSelectorId, Long requestId, String message) {
        return getAdFailedJsonData(adSelectorId, requestId, message);
    }

    public String getAdShowFailedJsonData(String adSelectorId, Long requestId, String message) {
        JSONObject adShowFailedObject = new JSONObject();
        try {
            adShowFailedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
            adShowFailedObject.put(REQUEST_ID_FIELD, requestId);
            adShowFailedObject.put(ERROR_MESSAGE, message);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adShowFailedObject.toString();
    }

    public String getAdShownJsonData(String adSelectorId, Long requestId) {
        JSONObject adShowObject = new JSONObject();
        try {
            adShowObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
            adShowObject.put(REQUEST_ID_FIELD, requestId);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adShowObject.toString();
    }

    /**
     * Clicked and completed events reuse the shown payload, so they carry only adSelectorId and
     * requestId.
     */
    public String getAdClickedJsonData(String adSelectorId, Long requestId) {
        return getAdShownJsonData(adSelectorId, requestId);
    }

    public String getAdDismissedJsonData(String adSelectorId, Long requestId, Boolean giveReward) {
        JSONObject adDismissedObject = new JSONObject();
        try {
            adDismissedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
            adDismissedObject.put(REQUEST_ID_FIELD, requestId);

            // give-reward is written only for a non-null flag, so false appears as false while
            // null leaves the key out.
            if (giveReward != null) {
                adDismissedObject.put(GIVE_REWARD, giveReward);
            }
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adDismissedObject.toString();
    }

    public String getAdCompletedJsonData(String adSelectorId, Long requestId) {
        return getAdShownJsonData(adSelectorId, requestId);
    }

    /**
     * Returns the same value on every call, whatever the request.
     */
    public Long getSelectionId() {
        // TODO move random long to constant
        return 123456L;
    }

    /**
     * The error message key is also dropped when message is null, leaving just the selector and
     * request ids.
     */
    public String getAdFailedJsonData(String adSelectorId, Long requestId, String message) {
        JSONObject adFailedObject = new JSONObject();
        try {
            adFailedObject.put(AD_SELECTOR_ID_FIELD, adSelectorId);
            adFailedObject.put(REQUEST_ID_FIELD, requestId);
            adFailedObject.put(ERROR_MESSAGE, message);
        } catch (JSONException e) {
            LOGGER.debug("Error parsing field.");
        }
        return adFailedObject.toString();
    }
}
