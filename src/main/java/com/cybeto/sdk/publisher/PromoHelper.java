/*
 * Keeps a JSON map of app-to-app promotion links in shared preferences and shares it with other
 * apps by broadcast. The map is keyed by package name, and each entry holds "appId", "appName" and
 * "er". markOfferClick writes entries keyed by another app whose "appId" is this package;
 * markOfferConnected and markOfferRejected write the entry keyed by this package. The mark methods
 * and isAppConnected parse the whole stored string, change it, commit it back and then call
 * sendPromoData; updatePromoData merges maps received from others and answers their requests.
 */
package com.cybeto.sdk.publisher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoHelper {

    // --------------------
    // Constants
    // --------------------
    private static final String PREF_PROMO_DATA = "bee7PromoData";

    // --------------------
    // CDN urls
    // --------------------
    private static final String CDN_ICON = "http://cdn.promo.example/gw/%s_icon.png";
    /**
     * Templates for String.format; getIconUrl("abc") puts "abc" in place of %s, giving a path
     * ending in abc_icon.png.
     */
    private static final String CDN_VCICON = "http://cdn.promo.example/gw/%s_vc.png";

    // --------------------
    // Public static
    // --------------------
    public static Map<String, JSONObject> getConnectedApps(Context ctx) {
        final Map<String, JSONObject> connectedApps = new HashMap<>(0);
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            if (Utils.hasText(promoData)) {
                JSONObject json = new JSONObject(promoData);
                if (json.length() > 0) {
                    String appId = ctx.getPackageName();
                    JSONObject app;
                    for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
                        String key = iterator.next();
                        app = json.getJSONObject(key);
                        if (appId.equals(app.getString("appId"))) {
                            connectedApps.put(key, app);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to get connected apps");
        }

        Logger.debug("PromoHelper", "Connected apps {0} ", connectedApps);

        return connectedApps;
    }

    /**
     * Returns the "appId" stored under offerId, or null when offerId is blank, has no entry,
     * stores an empty id or stores "rejected"; e.g. {"B":{"appId":"rejected"}} with offerId "B"
     * gives null.
     */
    public static String getConnectionAppId(Context ctx, String offerId) {
        if (!Utils.hasText(offerId)) {
            return null;
        }

        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            if (json.has(offerId)) {
                String conAppId = json.getJSONObject(offerId).optString("appId", "");

                Logger.debug("PromoHelper", "Connection pub id {0}", conAppId);

                if (Utils.hasText(conAppId) && !"rejected".equals(conAppId)) {
                    return conAppId;
                }

                return null;
            }
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to check if app is connected");
        }

        return null;
    }

    /**
     * Reads "er" from the entry under offerId, giving 0.0 for a blank id, a missing entry or key,
     * or stored data that fails to parse.
     */
    public static double getExchangeRate(Context ctx, String offerId) {
        if (!Utils.hasText(offerId)) {
            return 0.0;
        }

        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            if (json.has(offerId)) {
                 return json.getJSONObject(offerId).optDouble("er", 0.0);
            }
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to check if app is connected");
        }

        return 0.0;
    }

    public static String getIconUrl(String icon) {
        return String.format(CDN_ICON, icon);
    }

    public static String getVcIconUrl(String name) {
        return String.format(CDN_VCICON, name);
    }

    /**
     * True when the entry under offerId points at this package and this package's own entry does
     * not point back at offerId. Running as package A with offerId B, {"B":{"appId":"A"}} gives
     * true, and adding {"A":{"appId":"B"}} gives false. Unlike the other readers, only
     * JSONException is caught here.
     */
    public static boolean hasPendingClick(Context ctx, String offerId) {
        boolean isPending = false;
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
                if (json.has(offerId)) {
                    JSONObject app = json.getJSONObject(offerId);
                    isPending = ctx.getPackageName().equals(app.optString("appId", ""));
                    if (isPending && json.has(ctx.getPackageName())) {
                        isPending &= !offerId.equals(json.getJSONObject(ctx.getPackageName()).optString("appId", ""));
                    }
                }
            }

        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        }

        Logger.debug("PromoHelper", "Has pending click {0} {1}", offerId, isPending);

        return isPending;
    }

    /**
     * Sends a request only while the "requested" key is absent: that call broadcasts with
     * isRequest true, stores false and returns false. Later calls return the stored flag, which
     * stays false until setRequestedPromoData stores true, as updatePromoData does on every
     * incoming update.
     */
    public static boolean hasRequestedPromoData(Context ctx) {
        if (!ctx.getSharedPreferences("bee7PromoDataRequest", Utils.getMultiProcessPrefMode()).contains("requested")) {
            // Request app list...
            sendPromoData(ctx, null, true);

            // Storing the key, even as false, is what stops further requests; its value then tells
            // whether an update has arrived.
            ctx.getSharedPreferences("bee7PromoDataRequest", Utils.getMultiProcessPrefMode()).edit()
                    .putBoolean("requested", false).commit();

            Logger.debug("PromoHelper", "Requesting promo data");

            return false;
        }

        return ctx.getSharedPreferences("bee7PromoDataRequest", Utils.getMultiProcessPrefMode())
                .getBoolean("requested", false);
    }

    /**
     * Decides whether appId counts as connected through this app, and on a click may record or
     * revive the link. When the entry for appId points at this package, the result is true unless
     * this package's own entry points back at appId, which turns the appId entry into "rejected".
     * When that entry is "rejected" and isClick is set, it is rewritten to point at this package
     * unless this package's own entry already points at appId. With no entry, a click records a
     * new link under the same condition. Each change is committed and broadcast.
     */
    public static boolean isAppConnected(Context ctx, String appId, String name, boolean isClick, float rate) {
        if (!Utils.hasText(appId)) {
            return false;
        }

        boolean isConnected = false;
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            if (json.has(appId)) {
                String pubId = json.getJSONObject(appId).optString("appId", "");
                isConnected = ctx.getPackageName().equals(pubId);
                if (isConnected && json.has(ctx.getPackageName())) {
                    isConnected &= !appId.equals(json.getJSONObject(ctx.getPackageName()).optString("appId", ""));
                    if (!isConnected) {
                        // The object from getJSONObject is edited in place and put back; the
                        // "rejected" marker makes getConnectionAppId return null for appId from
                        // then on.
                        JSONObject o = json.getJSONObject(appId);
                        o.put("appId", "rejected");
                        json.put(appId, o);
                        ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                                .putString(PREF_PROMO_DATA, json.toString()).commit();
                        sendPromoData(ctx, null, false);
                    }
                } else if (!isConnected && "rejected".equals(pubId) && isClick) {
                    JSONObject app = json.optJSONObject(ctx.getPackageName());
                    if (app == null || !appId.equals(app.optString("appId", ""))) {
                        app = new JSONObject();
                        app.put("appId", ctx.getPackageName());
                        app.put("appName", name);
                        app.put("er", rate);
                        json.put(appId, app);
                        ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                                .putString(PREF_PROMO_DATA, json.toString()).commit();
                        sendPromoData(ctx, null, false);
                        isConnected = true;
                    }
                }
            } else {
                // True when this app's own entry already points at appId; a click then records
                // nothing and the result stays false, which keeps the two apps from pointing at
                // each other.
                boolean isOwnOffer = json.has(ctx.getPackageName()) ?
                        appId.equals(json.getJSONObject(ctx.getPackageName()).optString("appId", "")) : false;
                if (isClick && !isOwnOffer) {
                    JSONObject app = new JSONObject();
                    app.put("appId", ctx.getPackageName());
                    app.put("appName", name);
                    app.put("er", rate);
                    json.put(appId, app);
                    ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                            .putString(PREF_PROMO_DATA, json.toString()).commit();
                    sendPromoData(ctx, null, false);
                    isConnected = true;
                }
            }
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to check if app is connected");
        }

        Logger.debug("PromoHelper", "Is app connected {0} {1} {2}", appId, isClick, isConnected);

        return isConnected;
    }

    /**
     * Writes {appId: this package, appName, er} under key appId, replacing any earlier entry there
     * including a "rejected" one, then commits, broadcasts and returns true. It returns false when
     * this package's own entry already points at appId, for a blank appId, or on a failure.
     */
    public static boolean markOfferClick(Context ctx, String appId, String name, float rate) {
        if (!Utils.hasText(appId)) {
            return false;
        }
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            if (json.has(ctx.getPackageName())) {
                String conPubId = json.getJSONObject(ctx.getPackageName()).optString("appId", "");
                if (appId.equals(conPubId)) {
                    Logger.debug("PromoHelper", "Mark offer clicked failed");
                    return false;
                }
            }
            JSONObject app = new JSONObject();
            app.put("appId", ctx.getPackageName());
            app.put("appName", name);
            app.put("er", rate);
            json.put(appId, app);
            ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                    .putString(PREF_PROMO_DATA, json.toString()).commit();

            Logger.debug("PromoHelper", "Mark app connected {0} ", appId);

            sendPromoData(ctx, null, false);
            return true;
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to check if app is connected");
        }
        return false;
    }

    /**
     * Stores under this package's key the app that connected it, replacing any previous value,
     * "rejected" included; a later markOfferRejected then leaves it alone.
     */
    public static void markOfferConnected(Context ctx, String appId, String name, float rate) {
        if (!Utils.hasText(appId)) {
            return;
        }
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            JSONObject app = new JSONObject();
            app.put("appId", appId);
            app.put("appName", name);
            app.put("er", rate);
            json.put(ctx.getPackageName(), app);
            ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                    .putString(PREF_PROMO_DATA, json.toString()).commit();

            Logger.debug("PromoHelper", "Mark app connected {0}", appId);

            sendPromoData(ctx, null, false);
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to mark app rejected");
        }
    }

    /**
     * Writes "rejected" for this package only if it has no entry yet; an existing entry, whether a
     * connection or an earlier rejection, is only logged and kept. So a rejection never replaces a
     * connection, while markOfferConnected can replace a rejection.
     */
    public static void markOfferRejected(Context ctx) {
        try {
            final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
            String promoData = sp.getString(PREF_PROMO_DATA, "");
            JSONObject json;
            if (Utils.hasText(promoData)) {
                json = new JSONObject(promoData);
            } else {
                json = new JSONObject();
            }
            if (json.has(ctx.getPackageName())) {
                String conPubId = json.getJSONObject(ctx.getPackageName()).optString("appId", "");
                if ("rejected".equals(conPubId)) {
                    Logger.debug("PromoHelper", "Mark offer rejected done before");
                } else {
                    Logger.debug("PromoHelper", "Mark offer rejected failed");
                }
                return ;
            }
            JSONObject app = new JSONObject();
            app.put("appId", "rejected");
            app.put("appName", "");
            app.put("er", 0);
            json.put(ctx.getPackageName(), app);
            ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                    .putString(PREF_PROMO_DATA, json.toString()).commit();

            Logger.debug("PromoHelper", "Mark app rejected");

            sendPromoData(ctx, null, false);
        } catch (JSONException e) {
            Logger.debug("PromoHelper", e, "Failed to load promo data");
        } catch (Exception e) {
            Logger.debug("PromoHelper", e, "Failed to mark app rejected");
        }
    }

    /**
     * Broadcasts {"connections": stored map, "sender": this package}, with "request": true added
     * when asked, under action com.cybeto.action.REWARD. "connections" is left out when nothing is
     * stored, and a null ctx makes the call do nothing; stored data that fails to parse is logged
     * and nothing is sent.
     */
    public static void sendPromoData(Context ctx, String target, boolean isRequest) {
        if (ctx != null) {
            try {
                final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
                String promoData = sp.getString(PREF_PROMO_DATA, "");

                Logger.debug("PromoHelper", "Sending promo data {0} {1} {2}", target, isRequest, promoData);

                JSONObject json = new JSONObject();

                if (Utils.hasText(promoData)) {
                    json.put("connections", new JSONObject(promoData));
                }

                json.put("sender", ctx.getPackageName());

                if (isRequest) {
                    json.put("request", true);
                }

                Intent intent = new Intent();
                // With a target the Intent is limited to that package's receivers; without one,
                // any receiver registered for the action can get it.
                if (Utils.hasText(target)) {
                    intent.setPackage(target);
                }
                intent.setAction("com.cybeto.action.REWARD");
                intent.putExtra("promoData", json.toString());
                ctx.sendBroadcast(intent);
            } catch (JSONException e) {
                Logger.debug("PromoHelper", e, "Failed to prepare local data");
            } catch (Exception e) {
                Logger.debug("PromoHelper", e, "Failed to send local data");
            }
        }
    }

    /**
     * Sets the flag that hasRequestedPromoData returns to true; this also creates the key, so
     * later hasRequestedPromoData calls send no new request.
     */
    public static void setRequestedPromoData(Context ctx) {
        ctx.getSharedPreferences("bee7PromoDataRequest", Utils.getMultiProcessPrefMode()).edit()
                .putBoolean("requested", true).commit();

        Logger.debug("PromoHelper", "Requested promo data set");
    }

    /**
     * Merges an incoming payload into the stored map and answers a request. Each key under
     * "connections" replaces the whole local entry of that name, and keys held only locally stay,
     * e.g. local {A:a, B:b} plus incoming {B:x, C:c} gives {A:a, B:x, C:c}. Preferences are
     * written only when "connections" is present.
     */
    public static void updatePromoData(Context ctx, JSONObject json) {
        if (ctx != null && json != null) {
            try {
                Logger.debug("PromoHelper", "Updating promo data {0}", json);

                // Called before any parsing, so the requested flag becomes true even if the
                // payload later proves malformed.
                setRequestedPromoData(ctx);

                final SharedPreferences sp = ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode());
                String promoData = sp.getString(PREF_PROMO_DATA, "");

                Logger.debug("PromoHelper", "Locale promo data {0}", promoData);

                JSONObject apps;
                if (Utils.hasText(promoData)) {
                    apps = new JSONObject(promoData);
                } else {
                    apps = new JSONObject();
                }

                JSONObject promoPackages = json.optJSONObject("connections");
                if (promoPackages != null) {
                    String key;
                    for (Iterator<String> iterator = promoPackages.keys(); iterator.hasNext();) {
                        key = iterator.next();
                        // getJSONObject throws if an incoming value is not an object; the catch
                        // then skips the commit, so none of the merged keys are saved.
                        apps.put(key, promoPackages.getJSONObject(key));
                    }
                    ctx.getSharedPreferences(PREF_PROMO_DATA, Utils.getMultiProcessPrefMode()).edit()
                            .putString(PREF_PROMO_DATA, apps.toString()).commit();
                }

                String sender = json.optString("sender", "");
                if (json.optBoolean("request", false) && Utils.hasText(sender)) {
                    // The reply goes only to the sender, with isRequest false, so a receiver that
                    // handles it with updatePromoData merges it without answering again.
                    sendPromoData(ctx, sender, false);
                }
            } catch (JSONException e) {
                Logger.debug("PromoHelper", e, "Failed to parse local data");
            } catch (Exception e) {
                Logger.debug("PromoHelper", e, "Failed to update local data");
            }
        }
    }
}
