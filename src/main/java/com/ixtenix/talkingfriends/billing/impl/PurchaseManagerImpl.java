/*
 * Connects the app's purchase layer to Google Play in-app billing through IabHelper. It sets up
 * the helper, queries inventory, launches purchase flows, consumes items and cancels subscriptions
 * through a network call. Helper callbacks become PurchaseState changes, run on the UI thread,
 * which update PurchaseDatabase, the inherited bought set and the token maps. They then fire -202
 * events on the event bus, which this class also listens to. Prices from inventory queries are
 * cached in concurrent maps that the getters read, and all database work is synchronized on
 * PurchaseDatabase.class. init must run before checkBillingSupported, which starts setup on its
 * first call and retries a failed query on later ones.
 */
package com.ixtenix.talkingfriends.billing.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.Toast;

import com.android.vending.billing.IabException;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.tracker.EventTrackerCommonEvents;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.billing.AbstractPurchaseManager;
import com.ixtenix.talkingfriends.billing.PricePair;
import com.ixtenix.talkingfriends.billing.PurchaseDatabase;
import com.ixtenix.talkingfriends.billing.PurchaseInfo;
import com.ixtenix.talkingfriends.billing.PurchaseState;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.billing.PurchaseUtil;
import com.ixtenix.talkingfriends.billing.Response;
import com.ixtenix.talkingfriends.billing.util.DebugPurchaseUtils;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.UnSubscribeResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on state inherited from AbstractPurchaseManager: activity, the bought-IAP set,
 * purchaseFlowFinished, fireEvent, readAllOrders and verifyIap.
 */
public class PurchaseManagerImpl extends AbstractPurchaseManager {

    private static final String TAG = PurchaseManagerImpl.class.getName();
    private static final String PUBLIC_KEY_NAME = "com.google.billing.pubKey";
    /**
     * Passed to launchPurchaseFlow. The activity result comes back through event -9 and is handed
     * to the helper, which matches it against this code.
     */
    private static final int REQUEST_CODE = 10001;

    /**
     * Set to true only after a successful startup or retry inventory query in
     * mGotInventoryListener, and never reset to false here.
     */
    private boolean billingAvailable = false;
    /**
     * Set as soon as setup is started, not when it finishes, so every later checkBillingSupported
     * call only retries a failed query.
     */
    private volatile boolean init = false;

    /**
     * Cache keyed by sku, filled by refreshInventory and updatePrices and pruned by
     * deleteSubscription; getIaps returns its keys.
     */
    private Map<String, String> prices = new ConcurrentHashMap<String, String>();
    private Map<String, String> introductoryPrices = new ConcurrentHashMap<String, String>();
    private Map<String, PricePair> pricePairs = new ConcurrentHashMap<String, PricePair>();
    private Map<String, PricePair> introductoryPricePairs = new ConcurrentHashMap<String, PricePair>();

    /**
     * Sku of the last buy call. purchaseStateChange falls back to it when a callback carries no
     * Purchase.
     */
    private String currentIapId;

    private IabHelper helper;
    /**
     * Set on the first setup callback whether or not setup succeeded; it gates onResume queries
     * and consumeDebug.
     */
    private boolean iabSetupFinished = false;
    /**
     * Set when an inventory query fails, and cleared only when checkBillingSupported gets the
     * helper to accept a retry.
     */
    private boolean shouldRetryInventory = false;
    /**
     * In-memory sku-to-token map, filled on each PURCHASED change and read by cancelSubscriptions
     * and consume; saveToken keeps a persisted copy.
     */
    private ConcurrentMap<String, String> tokens = new ConcurrentHashMap<String, String>();
    private static final String ANALYTICS_BILLING_PARAM_KEY = "google";

    /**
     * Filled lazily by getSubscriptionBundleId, because the package name is only known once
     * activity is set.
     */
    private AtomicReference<String> subscriptionBundleId = new AtomicReference<String>();

    /**
     * Preferences key of the saved purchase tokens (JSON map of sku to token).
     */
    private static final String SAVED_TOKENS_KEY = "tokenList";
    /**
     * Serializes saveToken's read-modify-write of the stored token JSON.
     */
    private Lock tokenListLock = new ReentrantLock();

    @Override
    protected void lazyInit() {
        super.lazyInit();
        checkAndRemoveExpiredSubscriptions();
    }

    @Override
    public String getSubscriptionBundleId() {
        // compareAndSet builds the id once and keeps the first value. For package
        // "com.example.app" it yields "com.example.app.nbo_bundle_upgrade".
        subscriptionBundleId.compareAndSet(null, activity.getPackageName() + ".nbo_bundle_upgrade");
        return subscriptionBundleId.get();
    }

    @Override
    public boolean isSubscriptionBundleEnabled() {
        // True while the bundle sku is in the bought set, which purchaseStateChange adds to and
        // the delete paths remove from.
        return getBoughtIaps().contains(getSubscriptionBundleId());
    }

    /**
     * Walks the canceled-subscriptions table and deletes each expired row's sku from purchases and
     * from the bought set. A null cursor means there is nothing to do. The cursor is closed before
     * the database, even on exceptions.
     */
    private void checkAndRemoveExpiredSubscriptions() {
        // Every database use in this class opens its own PurchaseDatabase under this same class
        // monitor, so reads and writes from different threads never interleave.
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
            try {
                Cursor currentReactivationsCursor = purchaseDatabase.queryAllCanceledSubscriptions();
                if (currentReactivationsCursor == null) {
                    return;
                }

                try {
                    int idIndex = currentReactivationsCursor.
                            getColumnIndexOrThrow("_id");
                    int expirationIndex = currentReactivationsCursor.
                            getColumnIndexOrThrow("expiration");
                    while (currentReactivationsCursor.moveToNext()) {
                        String itemId = currentReactivationsCursor.getString(idIndex);
                        long expirationTime = currentReactivationsCursor.getLong(expirationIndex);
                        // isExpired treats -1 as "no known expiry" and returns false, so such rows
                        // are kept.
                        if (isExpired(expirationTime)) {
                            purchaseDatabase.deletePurchasedItem(itemId);
                            getBoughtIaps().remove(itemId);
                        }
                    }
                } finally {
                    currentReactivationsCursor.close();
                }
            } finally {
                purchaseDatabase.close();
            }
        }
    }

    @Override
    public void init(Activity activity, EventBus eventBus, BigQueryTracker analyticsTracker) {
        super.init(activity, eventBus, analyticsTracker);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventBus.addListener(-6, PurchaseManagerImpl.this);
                eventBus.addListener(-9999999, PurchaseManagerImpl.this);
                eventBus.addListener(-9, PurchaseManagerImpl.this);
                eventBus.addListener(-202, PurchaseManagerImpl.this);
                eventBus.addListener(-200, PurchaseManagerImpl.this);
            }
        });

        // Throws IllegalStateException if the package info cannot be found, so init fails before
        // any helper exists.
        String publicKey = readPublicKey(activity);
        helper = new IabHelper(activity, publicKey);
        // Helper debug logging is on for every build type except 2.
        helper.enableDebugLogging(AppConfig.getO7BuildType() != 2);
    }

    /**
     * Returns the value of the manifest meta-data entry named by PUBLIC_KEY_NAME, read from this
     * app's own ApplicationInfo.
     */
    private String readPublicKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(PUBLIC_KEY_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Check if public key is defined in manifest " +
                    "under: " + PUBLIC_KEY_NAME, e);
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // The base class sees every event first; this switch handles only the ids registered in
        // init.
        super.onEvent(eventId, data);
        switch (eventId) {
            case -6:
                // Release the billing helper
                if (helper != null) {
                    try {
                        // A failing dispose is logged and the helper is still nulled. Each helper
                        // callback checks for null and returns, so callbacks arriving after this
                        // are ignored.
                        helper.dispose();
                    } catch (Exception e) {
                        Logger.warning(TAG, "", e);
                    }
                    helper = null;
                }
                break;
            case -9:
                // The event carries an ActivityResult. When the helper recognizes it as its
                // purchase result, flagEndAsync clears its in-progress marker so the next async
                // call can start.
                ActivityResult activityResult = (ActivityResult) data;
                if (helper != null) {
                    try {
                        if (helper.handleActivityResult(activityResult.getRequestCode(),
                                activityResult.getResultCode(), activityResult.getData())) {
                            helper.flagEndAsync();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Unexpected error", e);
                    }
                }
                break;
            case -200:
                // Inventory received; remember it in preferences
                SharedPreferences sharedPreferences = activity.getSharedPreferences("prefs", 0);
                // The flag is written only the first time an inventory event arrives; later events
                // skip the write.
                if (!sharedPreferences.getBoolean("iape", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("iape", true);
                    editor.apply();
                }
                break;
            case -9999999:
                // Logs a "subscribed" analytics event with the bundle sku and flushes it
                // immediately, but only while FunNetworks reports the bundle as enabled.
                if (FunNetworks.isSubscriptionBundleEnabled()) {
                    BigQueryEvent event = BigQueryEvent.Builder.createBuilder(EventTrackerCommonEvents.eventSubscriptionBundle[1],
                            EventTrackerCommonEvents.eventSubscriptionBundle[0]).setP2(getSubscriptionBundleId()).setP1("subscribed").build(activity.getApplicationContext());
                    bigQueryTracker.addEvent(event, true);
                    bigQueryTracker.sendEventsToBackend(true, true);
                }
                break;
            case -202:
                // These events are fired by purchaseStateChange and deleteSubscription in this
                // class. The base handler runs first, then the bundle sku toggles event -209 and
                // the FunNetworks flag. A CANCELED state from deleteSubscription changes neither.
                final PurchaseStateChangeData purchaseStateChangeData = (PurchaseStateChangeData) data;
                String itemId = purchaseStateChangeData.getItemId();
                onPurchaseStateChanged(purchaseStateChangeData);
                if (itemId.equals(getSubscriptionBundleId())) {
                    if (purchaseStateChangeData.getPurchaseState() == PurchaseState.PURCHASED) {
                        fireEvent(-209, true);
                        FunNetworks.setSubscriptionBundleEnabled(true);
                    } else if (purchaseStateChangeData.getPurchaseState() == PurchaseState.REVOKED) {
                        fireEvent(-209, false);
                        FunNetworks.setSubscriptionBundleEnabled(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks ownership on resume only after setup has run, while the helper exists and no
        // buy flow is pending (purchaseFlowFinished is set false by buy).
        if (iabSetupFinished && helper != null && purchaseFlowFinished.get()) {
            try {

                // In build types up to 1 with debug mode on, a fabricated inventory with result
                // code 0 goes straight to the resume listener, and Play is not queried.
                if (AppConfig.getO7BuildType() <= 1 &&
                        DebugPurchaseUtils.isSubscriptionBundleDebugMode(activity)) {

                    gotResumeInventoryListener.onQueryInventoryFinished(new IabResult(0, ""),
                            DebugPurchaseUtils.getDebugInventory(PurchaseManagerImpl.this, activity));

                } else {
                    // Queries with sku details and no extra sku lists, tagging the call
                    // "onResume"; the result reaches gotResumeInventoryListener.
                    helper.queryInventoryAsync(true, null, null, gotResumeInventoryListener, "onResume");
                }
            } catch (Exception e) {
                Logger.warning(TAG, "unable to query inventory", e);
            }
        }
    }

    @Override
    public boolean buy(String iapId, String debugState) {
        try {
            purchaseFlowFinished.set(false);
            currentIapId = iapId;
            helper.launchPurchaseFlow(activity, iapId, PurchaseUtil.isSubscription(iapId) ?
                    "subs" : "inapp",
                    REQUEST_CODE, mPurchaseFinishedListener, debugState);
            return true;
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purchaseStateChange(PurchaseState.ERROR, null, false);
                }
            });
            return false;
        }
    }

    @Override
    public void cancelSubscriptions(final List<String> subscriptionsList) {
        if (subscriptionsList != null && subscriptionsList.isEmpty() == false) {
            for (String subscription : subscriptionsList) {
                String token = tokens.get(subscription);
                if (token != null) {
                    cancelSubscription(subscription, token);
                } else {
                    Logger.warning(TAG, "Unsubscribe - Token is null");
                }
            }
        } else {
            Logger.warning(TAG, "Unsubscribe - Cancel subscription on null or empty list");
            fireEvent(-206, UnSubscribeResponse.NOTHING);
        }
    }

    /**
     * Checks run in order, and the first failure fires a single -206 result and stops. Only a
     * valid subscription with a token reaches the network call, which runs on the single network
     * dispatcher.
     */
    private void cancelSubscription(final String subscription, final String token) {
        if (subscription == null || subscription.equals("")) {
            Logger.warning(TAG, "Unsubscribe - Cancel null or empty subscription");
            fireEvent(-206, UnSubscribeResponse.NOTHING);
            return;
        }

        if (!PurchaseUtil.isSubscription(subscription)) {
            Logger.warning(TAG, "Unsubscribe - ID: '%s' is not a subscription", subscription);
            fireEvent(-206, UnSubscribeResponse.NOT_SUBSCRIPTION);
            return;
        }

        if (token == null || token.equals("")) {
            Logger.error(TAG, "Unsubscribe - Null or empty token");
            fireEvent(-206, UnSubscribeResponse.NO_TOKEN);
            return;
        }

        O7Dispatchers.singleNetwork().execute(new Runnable() {
            @Override
            public void run() {
                Response response = PurchaseUtil.cancelSubscription(activity.getBaseContext(),
                        new PurchaseInfo(subscription, token, getPrice(subscription), getMarketplaceCountryCode(), getPricePair(subscription),
                                getIntroductoryPricePair(subscription), isSubscriptionBundleEnabled(), null, false, null, null));
                Logger.debug(TAG, "Unsubscribe - Received response: '%s'", response.getCode());

                // A 200 fires SUCCESS at once and then fetches the subscription info to learn the
                // expiry. Any other code fires a fail result carrying that code.
                if (response.getCode() == 200) {
                    Logger.debug(TAG, "Unsubscribe - Subscription '%s successfully canceled", subscription);
                    fireEvent(-206, UnSubscribeResponse.SUCCESS);
                    Response subscriptionInfoResponse = PurchaseUtil.getSubscriptionInfo(activity.getBaseContext(),
                            new PurchaseInfo(subscription, token, getPrice(subscription), getMarketplaceCountryCode(), getPricePair(subscription),
                                    getIntroductoryPricePair(subscription), isSubscriptionBundleEnabled(), null, false, null, null));
                    if (subscriptionInfoResponse.getCode() == 200) {
                        long expiration = getExpiryTimeFromResponse(subscriptionInfoResponse.getBody());
                        // -1 means the info did not match a cancellation with a known expiry, so
                        // nothing is stored. Otherwise the canceled row keeps the sku owned until
                        // the expiry, or deletes it now if already past.
                        if (expiration != -1L) {
                            synchronized (PurchaseDatabase.class) {
                                PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
                                purchaseDatabase.addCanceledSubscription(subscription, expiration);
                                purchaseDatabase.close();
                            }

                            Logger.debug(TAG, "Unsubscribe - Subscription info - Received response: '%s'", response);
                            if (isExpired(expiration)) {
                                deleteSubscription(subscription);
                            }
                        }
                    } else {
                        Logger.warning(TAG, "Unsubscribe - Unable to get subscription status");
                    }
                } else {
                    Logger.error(TAG, "Unsubscribe - Failed responseCode: %s", response.getCode());
                    fireEvent(-206, UnSubscribeResponse.fail(response.getCode()));
                }
            }
        });
    }

    /**
     * Unwraps a nested "sI" object if present. It returns expiryTimeMillis only when cancelReason
     * is 0 or 3, autoRenewing is false and the expiry is present. For
     * {"sI":{"cancelReason":3,"autoRenewing":false,"expiryTimeMillis":5000}} it returns 5000. A
     * null object, other values or a JSON error give -1.
     */
    private long getExpiryTimeFromResponse(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return -1L;
            }

            if (jsonObject.has("sI")) {
                jsonObject = jsonObject.getJSONObject("sI");
            }
            if (jsonObject.has("cancelReason") &&
                    (jsonObject.getInt("cancelReason") == 0 || jsonObject.getInt("cancelReason") == 3) &&
                    jsonObject.has("autoRenewing") && jsonObject.getBoolean("autoRenewing") == false &&
                    jsonObject.has("expiryTimeMillis")) {

                return jsonObject.getLong("expiryTimeMillis");
            }
        } catch (JSONException e) {
            Logger.warning(TAG, "Unsubscribe - Unable to extract expiration timestamp. Json: %s", jsonObject, e);
        }
        return -1L;
    }

    /**
     * Callback for the startup and retry queries. After refreshInventory, billing is marked
     * available and the owned subscription skus are fired as -200. Each Play purchase is reported
     * as restored PURCHASED. Then subscriptions recorded locally but absent from Play are verified
     * and dropped.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = (result, inventory) -> {
        if (refreshInventory(result, inventory)) {
            return;
        }
        billingAvailable = true;
        fireEvent(-200, inventory.getAllOwnedSkus("subs"));

        // A copy, so removals do not touch the bought set; after the loop it holds only skus owned
        // locally but not listed by Play.
        List<String> iaps = new ArrayList<>(getBoughtIaps());
        for (final Purchase purchase : inventory.getAllPurchases()) {
            // These state changes are posted to the UI thread and run after this listener, not
            // before the loop below.
            activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.PURCHASED, purchase, true));
            iaps.remove(purchase.getSku());
        }

        // Skus that are not subscriptions are left alone here.
        for (final String sku : iaps) {
            if (PurchaseUtil.isSubscription(sku)) {
                // The first stored order for the sku is sent to verifyIap with the token read from
                // preferences, and the break ignores any later orders. A sku with no matching
                // order stays in the database.
                final List<PurchaseStateChangeData> allOrders = readAllOrders();
                for (PurchaseStateChangeData order : allOrders) {
                    if (order.getItemId().equals(sku)) {
                        verifyIap(new PurchaseInfo(order.getItemId(), getSavedToken(order.getItemId()), getPrice(sku),
                                getMarketplaceCountryCode(), pricePairs.get(sku), introductoryPricePairs.get(sku),
                                isSubscriptionBundleEnabled(), order.getOrderId(), false, order.getDeveloperPayload(),
                                null));
                        // The sku is removed locally right after its order is handed to verifyIap.
                        synchronized (PurchaseDatabase.class) {
                            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
                            purchaseDatabase.deletePurchasedItem(sku);
                            getBoughtIaps().remove(sku);
                            purchaseDatabase.close();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Resume check against Play. New skus and consumables get a non-restored PURCHASED, while
     * already-bought non-consumables are skipped so no duplicate event fires. Local
     * non-consumables missing from Play get REVOKED, which for subscriptions only fires the event,
     * since purchaseStateChange deletes only non-subscriptions.
     */
    private IabHelper.QueryInventoryFinishedListener gotResumeInventoryListener = (result, inventory) -> {
        if (refreshInventory(result, inventory)) {
            return;
        }

        List<String> iaps = new ArrayList<>(getBoughtIaps());
        for (final Purchase purchase : inventory.getAllPurchases()) {
            if (!getBoughtIaps().contains(purchase.getSku()) || PurchaseUtil.isConsumable(purchase.getSku())) {
                activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.PURCHASED, purchase, false));
            }
            iaps.remove(purchase.getSku());
        }
        for (final String iap : iaps) {
            if (!PurchaseUtil.isConsumable(iap)) {
                // Not purchased
                activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.REVOKED, iap, null, null,
                        -1, null, false));
            }
        }
    };

    /**
     * Returns true when the caller must stop: the helper is gone, or the query failed, which also
     * flags a retry. On success it copies sku details into the price caches and returns false.
     * flagEndAsync runs before the result check, so a failed query also releases the helper.
     */
    private boolean refreshInventory(IabResult result, Inventory inventory) {
        Logger.debug(TAG, "Query inventory finished");
        if (helper == null) {
            return true;
        }
        helper.flagEndAsync();
        if (result.isFailure()) {
            shouldRetryInventory = true;
            return true;
        }

        Logger.debug(TAG, "Query inventory was successful");
        for (String iap : inventory.getAvailableIaps()) {
            SkuDetails details = inventory.getSkuDetails(iap);
            if (details == null) {
                Logger.warning(TAG, "Didn't get details for: '%s'", iap);
            } else {
                prices.put(iap, details.getPrice());
                if (details.getIntroductoryPrice() != null) {
                    introductoryPrices.put(iap, details.getIntroductoryPrice());
                }
                // The amount is divided by one million: 990000 becomes 0.99 in the item's
                // currency. An introductory amount of -1 is treated as absent and skipped.
                pricePairs.put(iap, new PricePair(details.getPriceAmount()/1000000f,
                        details.getPriceCurrency()));
                if (details.getIntroductoryPriceAmount() != -1L) {
                    introductoryPricePairs.put(iap, new PricePair(details.getIntroductoryPriceAmount()/1000000f,
                            details.getPriceCurrency()));
                }
            }
        }
        return false;
    }

    /**
     * Maps the helper result to a state. On failure the flow is marked finished. 6 and -1002
     * become ERROR, -1005 becomes CANCELED and -1011 becomes SYSTEM_FLOW_CANCELED. 7 becomes ERROR
     * for consumables and restored PURCHASED otherwise. Any other failure is ERROR, and success is
     * a non-restored PURCHASED.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                    Logger.debug(TAG, "Purchase finished: %s, purchase: %s", result, purchase);
                    if (helper == null) {
                        return;
                    }
                    helper.flagEndAsync();

                    if (result.isFailure()) {
                        purchaseFlowFinished.set(true);
                        Runnable failPurchase = () -> purchaseStateChange(PurchaseState.ERROR, purchase, false);
                        if (result.getResponse() == 6 ||
                                result.getResponse() == -1002) {
                            activity.runOnUiThread(failPurchase);

                        } else if (result.getResponse() == -1005) {
                            activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.CANCELED, purchase, false));

                        } else if (result.getResponse() == 7) {
                            // On failure the purchase may be null, so the sku from the last buy
                            // call is used.
                            if (PurchaseUtil.isConsumable(purchase != null ? purchase.getSku() : currentIapId)) {
                                activity.runOnUiThread(failPurchase);

                            } else {
                                // User already owns this iap, but it wasn't downloaded
                                activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.PURCHASED, purchase, true));
                            }
                        } else if (result.getResponse() == -1011) {
                            activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.SYSTEM_FLOW_CANCELED, purchase, false));

                        } else {
                            activity.runOnUiThread(failPurchase);
                        }
                        return;
                    }

                    Logger.debug(TAG, "Purchase successful");

                    activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.PURCHASED, purchase, false));
                }
            };

    /**
     * Success on a consumable reports a non-restored PURCHASED so the grant flows through the
     * usual -202 event. Success on a non-consumable only shows a toast, and failures are only
     * logged.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, final IabResult result) {
            Logger.debug(TAG, "Consumption finished. Purchase: %s, result: %s", purchase, result);
            if (helper == null) {
                return;
            }
            helper.flagEndAsync();
            // Non-consumable items are only consumed by the debug removal flow
            if (result.isSuccess() && !PurchaseUtil.isConsumable(purchase.getSku())) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Removed " +
                        purchase.getSku(), Toast.LENGTH_LONG).show());
                return;
            } else if (result.isSuccess()) {
                activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.PURCHASED, purchase, false));
            }
        }
    };

    /**
     * Purchases and results are paired by index, so results must hold at least as many entries as
     * purchases.
     */
    private IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = (purchases, results) -> {
        for (int i = 0; i < purchases.size(); ++i) {
            mConsumeFinishedListener.onConsumeFinished(purchases.get(i), results.get(i));
        }
    };

    /**
     * Scans all canceled rows and returns the largest expiry stored for itemId, or -1 when there
     * is none or the cursor is null. Rows with 100 and 250 for the same id give 250.
     */
    private long queryDataBaseExpirationTime(String itemId) {
        long dataBaseExpirationTime = -1L;
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
            try {
                Cursor currentReactivationsCursor = purchaseDatabase.queryAllCanceledSubscriptions();
                if (currentReactivationsCursor == null) {
                    return dataBaseExpirationTime;
                }

                try {
                    int idIndex = currentReactivationsCursor.
                            getColumnIndexOrThrow("_id");
                    int expirationIndex = currentReactivationsCursor.
                            getColumnIndexOrThrow("expiration");
                    while (currentReactivationsCursor.moveToNext()) {
                        String id = currentReactivationsCursor.getString(idIndex);
                        if (id.equals(itemId)) {
                            dataBaseExpirationTime = Math.max(dataBaseExpirationTime,
                                    currentReactivationsCursor.getLong(expirationIndex));
                        }
                    }
                } finally {
                    currentReactivationsCursor.close();
                }
                return dataBaseExpirationTime;
            } finally {
                purchaseDatabase.close();
            }
        }
    }

    /**
     * Derives the fields from the Purchase. With no purchase it uses currentIapId and the current
     * time. A missing or empty order id is built as sku_time: "coins" at 1700000000000 gives
     * "coins_1700000000000".
     */
    private void purchaseStateChange(PurchaseState purchaseState, Purchase purchase, boolean restored) {
        String iap = (purchase != null ? purchase.getSku() : currentIapId);
        long purchaseTime = (purchase != null ? purchase.getPurchaseTime() :
                System.currentTimeMillis());
        String orderId = purchase != null && purchase.getOrderId() != null && !purchase.getOrderId().equals("") ?
                purchase.getOrderId() : iap + "_" + purchaseTime;
        String signedData = (purchase != null ? purchase.getDeveloperPayload() : null);
        String token = purchase != null ? purchase.getToken() : null;
        purchaseStateChange(purchaseState, iap, token, orderId, purchaseTime, signedData, restored);
    }

    /**
     * PURCHASED stores the token, updates the database and bought set, and takes quantity from
     * updatePurchase. REVOKED deletes only non-subscriptions. Other states change nothing locally.
     * Each path except an expired subscription ends in one -202 event.
     */
    private void purchaseStateChange(PurchaseState purchaseState, String iap, String token,
                                     String orderId, long purchaseTime, String developerPayload, boolean restored) {
        int quantity = 0;

        switch (purchaseState) {
            case PURCHASED:
                tokens.put(iap, token);
                saveToken(iap, token);
                if (PurchaseUtil.isSubscription(iap)) {
                    // A fresh purchase clears any canceled record. A restored one keeps it, so its
                    // stored expiry is checked below.
                    if (!restored) {
                        synchronized (PurchaseDatabase.class) {
                            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
                            purchaseDatabase.deleteCanceledSubscription(iap);
                            purchaseDatabase.close();
                        }
                    }
                    // An expired subscription is deleted and reported as CANCELED by
                    // deleteSubscription instead of PURCHASED. A fresh purchase has just lost its
                    // row, so the expiry is -1 and never expired.
                    if (isExpired(queryDataBaseExpirationTime(iap))) {
                        deleteSubscription(iap);
                        return;
                    }
                }
                synchronized (PurchaseDatabase.class) {
                    PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
                    quantity = purchaseDatabase.updatePurchase(orderId, iap, purchaseState, purchaseTime, developerPayload);
                    getBoughtIaps().add(iap);
                    purchaseDatabase.close();
                }
                break;
            case REVOKED:
                if (!PurchaseUtil.isSubscription(iap)) {
                    synchronized (PurchaseDatabase.class) {
                        PurchaseDatabase database = new PurchaseDatabase(activity);
                        database.deletePurchasedItem(iap);
                        getBoughtIaps().remove(iap);
                        database.close();
                    }
                }
                break;
            default:
                break;
        }

        fireEvent(-202, new PurchaseStateChangeData(orderId, purchaseState,
                iap, quantity, purchaseTime, developerPayload, restored, token));
    }

    /**
     * -1 means no known expiry and is never expired. Otherwise the expiry is compared with the
     * later of the device clock and GridManager.getGts (0 when null): with expiry 1000, clock 900
     * and getGts 1200, it is expired.
     */
    private boolean isExpired(long expiration) {
        if (expiration == -1L) {
            return false;
        }
        Long offset = GridManager.getGts(activity.getBaseContext());
        return expiration <= Math.max(System.currentTimeMillis(), offset == null? 0 : offset);
    }

    /**
     * Removes the subscription from the database, bought set, price caches and tokens under the
     * database lock, then fires CANCELED as restored with no order id, quantity 0 and time -1. The
     * canceled-subscription row itself is not deleted here.
     */
    private void deleteSubscription(String subscription) {
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase database = new PurchaseDatabase(activity);
            database.deletePurchasedItem(subscription);
            database.close();
            getBoughtIaps().remove(subscription);
            prices.remove(subscription);
            introductoryPrices.remove(subscription);
            pricePairs.remove(subscription);
            introductoryPricePairs.remove(subscription);
            tokens.remove(subscription);
        }
        fireEvent(-202, new PurchaseStateChangeData(null,
                PurchaseState.CANCELED, subscription, 0, -1, null, true));
    }

    /**
     * Used by consume(null). Purchases that are neither consumable nor subscriptions are consumed
     * on Play, set to quantity 0 and removed from the bought set. Then every local non-consumable
     * from the earlier snapshot gets REVOKED.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListenerDebug =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Logger.debug(TAG, "Query inventory finished");
                    if (helper == null) {
                        return;
                    }
                    helper.flagEndAsync();
                    if (result.isFailure()) {
                        return;
                    }

                    Logger.debug(TAG, "Query inventory was successful");
                    List<Purchase> consumables = new ArrayList<Purchase>();
                    // Taken before the removals below, so the REVOKED loop also covers the skus
                    // consumed here.
                    List<String> iaps = new ArrayList<String>(getBoughtIaps());
                    for (Purchase purchase : inventory.getAllPurchases()) {
                        if (!PurchaseUtil.isConsumable(purchase.getSku()) && !PurchaseUtil.isSubscription(purchase.getSku())) {
                            consumables.add(purchase);
                        }
                    }
                    if (consumables.isEmpty() == false) {
                        // Each result goes through mConsumeMultiFinishedListener, which shows a
                        // "Removed" toast for these non-consumable skus.
                        helper.consumeAsync(consumables, mConsumeMultiFinishedListener);
                        synchronized (PurchaseDatabase.class) {
                            final PurchaseDatabase database = new PurchaseDatabase(activity);
                            for (Purchase purchase : consumables) {
                                String sku = purchase.getSku();
                                database.updatePurchasedItem(sku, 0);
                                getBoughtIaps().remove(sku);
                            }
                            database.close();
                        }
                    } else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Nothing to " +
                                "remove", Toast.LENGTH_LONG).show());
                    }

                    for (String iap : iaps) {
                        if (!PurchaseUtil.isConsumable(iap)) {
                            activity.runOnUiThread(() -> purchaseStateChange(PurchaseState.REVOKED, iap,
                                    null, null, -1, null, false));
                        }
                    }
                }
            };

    @Override
    public void checkBillingSupported(List<String> iaps) {
        if (helper == null) {
            return;
        }
        final List<String> normal = new ArrayList<>();
        final List<String> subs = new ArrayList<>();
        if (iaps != null) {
            for (String iap : iaps) {
                if (!PurchaseUtil.isSubscription(iap)) {
                    normal.add(iap);
                } else {
                    subs.add(iap);
                }
            }
        }
        if (init) {
            if (shouldRetryInventory) {
                // The retry flag is cleared only when the helper accepts the query, so a refused
                // call is retried next time.
                if (helper.queryInventoryAsync(true, normal, subs, mGotInventoryListener, "retry")) {
                    shouldRetryInventory = false;
                }
            }
        } else {
            helper.startSetup(result -> {
                // Any second setup callback is ignored, so inventory is queried at most once from
                // setup.
                if (iabSetupFinished) {
                    return;
                }
                iabSetupFinished = true;
                Logger.debug(TAG, "Setup finished");
                if (!result.isSuccess()) {
                    return;
                }

                if (helper == null) {
                    return;
                }

                Logger.debug(TAG, "Setup successful. Querying inventory");
                helper.queryInventoryAsync(true, normal, subs, mGotInventoryListener, "startSetup");
            });
            // Set right after starting setup, so a repeat call before the setup callback does not
            // start it again.
            init = true;
        }
    }

    @Override
    public void consume(String iap) {
        if (iap != null) {
            if (!PurchaseUtil.isConsumable(iap)) {
                return;
            }
            O7Dispatchers.singleNetwork().execute(() -> {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("productId", iap);
                    obj.put("purchaseToken", tokens.get(iap));
                    helper.consume(new Purchase("inapp", obj.toString(), null));
                    Logger.info(TAG, "Consumed purchase: '%s'", iap);
                } catch (Exception e) {
                    Logger.warning(TAG, "", e);
                }

            });
        } else {
            activity.runOnUiThread(() -> Toast.makeText(activity, "Please wait...",
                    Toast.LENGTH_SHORT).show());
            helper.queryInventoryAsync(mGotInventoryListenerDebug);
        }
    }

    @Override
    public void consumeDebug() {
        if (!iabSetupFinished || helper == null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "Billing is not ready yet",
                    Toast.LENGTH_LONG).show());
            return;
        }
        super.consumeDebug();
    }

    @Override
    public boolean quitWithCustomAd() {
        return false;
    }

    @Override
    public String[] getIaps() {
        return prices.keySet().toArray(new String[]{});
    }

    @Override
    public String getPrice(String iap) {
        return prices.get(iap);
    }

    @Override
    public String getIntroductoryPrice(String iap) {
        return introductoryPrices.get(iap);
    }

    @Override
    public PricePair getPricePair(String iap) {
        return pricePairs.get(iap);
    }

    @Override
    public PricePair getIntroductoryPricePair(String iap) {
        return introductoryPricePairs.get(iap);
    }

    @Override
    public boolean isBillingAvailable() {
        return billingAvailable;
    }

    @Override
    public void updatePrices(final List<String> iaps) {
        new Thread(() -> {
            final Inventory inv = new Inventory();
            try {
                int r = helper.querySkuDetails("inapp", inv, iaps);
                if (r != 0) {
                    throw new IabException(r, "Error querying prices of items.");
                }
            } catch (Exception e) {
                Logger.warning(TAG, "", e);
                return;
            }

            for (String iap : iaps) {
                SkuDetails details = inv.getSkuDetails(iap);
                if (details != null) {
                    prices.put(iap, details.getPrice());
                    if (details.getIntroductoryPrice() != null) {
                        introductoryPrices.put(iap, details.getIntroductoryPrice());
                    }
                    pricePairs.put(iap, new PricePair(details.getPriceAmount()/1000000f,
                            details.getPriceCurrency()));
                    if (details.getIntroductoryPriceAmount() != -1L) {
                        introductoryPricePairs.put(iap, new PricePair(details.getIntroductoryPriceAmount()/1000000f,
                                details.getPriceCurrency()));
                    }
                }
            }
        }).start();
    }

    @Override
    public String getStoreName() {
        return ANALYTICS_BILLING_PARAM_KEY;
    }

    /**
     * Read-modify-write of the JSON sku-to-token map in "prefs", held under tokenListLock so
     * concurrent saves keep each other's entries. {"a":"t1"} plus ("b","t2") is stored as
     * {"a":"t1","b":"t2"}. Unreadable stored data starts from an empty map.
     */
    private void saveToken(String sku, String jsonResponse) {
        tokenListLock.lock();
        Map<String, String> tmpTokenList = new HashMap<String, String>();

        String savedData = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).
                getString(SAVED_TOKENS_KEY, null);
        if (savedData != null) {
            try {
                tmpTokenList = (Map<String, String>) Util.JSONStringToObj(savedData,
                        new TypeReference<HashMap<String, String>>() {
                        });
            } catch (IOException e) {
                Logger.warning(TAG, "Unable to load pending requests to preferences", e);
            }
        }
        tmpTokenList.put(sku, jsonResponse);

        try {
            // apply writes to disk in the background, but the new value is visible to
            // getSavedToken at once.
            activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).
                    edit().putString(SAVED_TOKENS_KEY, Util.ObjToJSONString(tmpTokenList)).apply();
        } catch (Exception e) {
            Logger.warning(TAG, "Unable to save pending request to preferences", e);
        }
        tokenListLock.unlock();
    }

    /**
     * Reads the stored map without the lock. It returns null when nothing is stored, the sku is
     * absent or the JSON cannot be parsed.
     */
    private String getSavedToken(String sku) {
        String savedData = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).
                getString(SAVED_TOKENS_KEY, null);
        if (savedData != null) {
            try {
                Map<String, String> tokensMap = (Map<String, String>) Util.JSONStringToObj(savedData,
                        new TypeReference<HashMap<String, String>>() {
                        });
                return tokensMap.get(sku);
            } catch (IOException e) {
                Logger.warning(TAG, "Unable to load pending requests");
                return null;
            }
        }
        return null;
    }
}
