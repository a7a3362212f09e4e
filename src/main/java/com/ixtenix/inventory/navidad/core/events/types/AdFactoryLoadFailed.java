/*
 * Reports that an ad factory failed to load as an analytics event: sendErrorEvent builds an
 * AdFactoryLoadFailed from the factory name, the exception's simple class name and its message
 * wrapped in JSON. It sends the event only when both the services object and its analytics service
 * are present.
 */
package com.ixtenix.inventory.navidad.core.events.types;

import com.ixtenix.inventory.api.core.AdEvent;
import com.ixtenix.inventory.navidad.AppServices;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFactoryLoadFailed extends AdEvent {

    private static final String EVENT_ID = "navidad-factory-not-loaded";
    private static final String GROUP_ID = "navidad-special";

    public AdFactoryLoadFailed(String factoryName, String exceptionName, String exceptionMessage) {
        super(EVENT_ID,
                GROUP_ID,
                factoryName,
                null,
                null,
                null,
                exceptionName,
                exceptionMessage,
                null,
                true);
    }

    /**
     * Wraps the message under the key "message", so the event carries a JSON object string rather
     * than raw text; the exception's class name is read from e itself, so e must not be null.
     */
    private static String convertToJson(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void sendErrorEvent(AppServices appService, Exception e, String name) {
        if (appService != null && appService.getAnalyticsService() != null) {
            appService.getAnalyticsService().sendAdEvent(
                    new AdFactoryLoadFailed(name, e.getClass().getSimpleName(), AdFactoryLoadFailed.convertToJson(e.getMessage())));
        }
    }
}
