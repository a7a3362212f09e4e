/*
 * Connects the game engine to a PurchaseManager. Engine calls such as startBuying and
 * startLoadingStoreData are forwarded to the manager, mostly on dispatcher executors. Billing
 * results come back as EventBus events, which onEvent turns into JSON strings sent through
 * EngineMessenger. The manager is created lazily by the supplied Callable on first use and is held
 * in a static field shared by every wrapper instance. The static initialized flag is set only
 * after creation, and the availability and purchase-state events require it, so the manager must
 * already be obtained before those events arrive.
 */
package com.ixtenix.engine.purchases;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.R;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UiUtils;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.billing.IapLogEventData;
import com.ixtenix.talkingfriends.billing.PricePair;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.billing.VerificationData;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

public class PurchaseManagerWrapper implements EventListener {

    private static final String TAG = PurchaseManagerWrapper.class.getSimpleName();

    // Event bus ids this wrapper listens to
    private static final int BILLING_BECOMES_AVAILABLE = -200;
    private static final int BILLING_PURCHASE_STATE_CHANGE = -202;
    private static final int BILLING_SHOULD_LOG_EVENT = -204;
    private static final int BILLING_VERIFICATION_SUCCESS = -208;

    /**
     * Static and volatile, so every wrapper shares one manager and the unlocked null check in
     * getPurchaseManager sees a fully published value. Nothing here resets it.
     */
    private static volatile PurchaseManager purchaseManager;

    // Subscriptions to cancel once the purchase manager is created
    private LinkedList<String> lateCancelSubscriptions = new LinkedList<>();
    /**
     * Static, and set true only by lateInit after the manager exists. onEvent rejects availability
     * and purchase-state events until then.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Invoked only while purchaseManager is null, so once any wrapper has created the manager,
     * later wrappers' generators are not called.
     */
    private final Callable<PurchaseManager> purchaseManagerGenerator;
    protected EngineMessenger engineMessenger;
    private Activity activity;

    /**
     * Registers with the EventBus singleton for the four billing ids. onEvent throws for any other
     * id it receives.
     */
    public PurchaseManagerWrapper(Activity activity, Callable<PurchaseManager> purchaseManagerGenerator,
                                  EngineMessenger engineMessenger) {
        this.activity = activity;
        this.purchaseManagerGenerator = purchaseManagerGenerator;
        this.engineMessenger = engineMessenger;

        EventBus.getInstance().addListener(BILLING_BECOMES_AVAILABLE, this);
        EventBus.getInstance().addListener(BILLING_PURCHASE_STATE_CHANGE, this);
        EventBus.getInstance().addListener(BILLING_SHOULD_LOG_EVENT, this);
        EventBus.getInstance().addListener(BILLING_VERIFICATION_SUCCESS, this);
    }

    /**
     * Prefers the manager's own price pair and falls back to the parsed one, so the result is null
     * only when both lookups fail.
     */
    private PricePair getPricePair(String productID) {
        PricePair productPricePair = getPurchaseManager().getPricePair(productID);
        if (productPricePair == null) {
            return getPurchaseManager().getParsedPricePair(productID);
        }
        return productPricePair;
    }

    /**
     * Double-checked locking on the class: the first check avoids the lock once the manager
     * exists, and the second stops two threads from both calling the generator.
     */
    private PurchaseManager getPurchaseManager() {
        if(purchaseManager == null) {
            synchronized (PurchaseManagerWrapper.class) {
                if (purchaseManager == null) {
                    try {
                        purchaseManager = purchaseManagerGenerator.call();
                    } catch (Exception ex) {
                        Logger.error("Unable to create Purchase manager", ex);

                        // The failure is wrapped in a RuntimeException and the field stays null,
                        // so the next call tries the generator again.
                        throw new RuntimeException(ex);
                    }

                    // Runs inside the lock after the field is assigned, so the nested
                    // getPurchaseManager call in lateInit returns the new manager without creating
                    // another.
                    lateInit();
                }
            }
        }

        return purchaseManager;
    }

    private void lateInit() {
        // Sends any queued subscription cancellations to the new manager, then empties the queue
        // before marking the wrapper initialized.
        if(!lateCancelSubscriptions.isEmpty()) {
            getPurchaseManager().cancelSubscriptions(lateCancelSubscriptions);
            lateCancelSubscriptions.clear();
        }
        initialized.set(true);
    }

    /**
     * Hides the progress bar and sends "_OnBuyComplete" with id, transactionId, developerPayload
     * and receiptData. It adds price and currencyId only when a price pair is found, and the token
     * only when it is non-null.
     */
    private void onBuyComplete(String productID, String orderID, String purchaseToken, String newInternalOrderId) {
        UiUtils.hideProgressBar(activity);
        JsonObject obj = new JsonObject();
        obj.addProperty("id", productID);
        obj.addProperty("transactionId", orderID);
        obj.addProperty("developerPayload", newInternalOrderId);

        JsonObject packageData = new JsonObject();
        packageData.addProperty("orderId", orderID);
        packageData.addProperty("packageName", activity.getPackageName());
        packageData.addProperty("productId", productID);
        if(purchaseToken != null) {
            packageData.addProperty("token", purchaseToken);
        }

        // receiptData is the nested object serialized as a string, for example
        // "{\"orderId\":\"o1\",\"packageName\":...}", not a JSON object.
        obj.addProperty("receiptData", packageData.toString());

        PricePair pricePair = getPricePair(productID);
        if (pricePair != null) {
            obj.addProperty("price", pricePair.getAmount());
            obj.addProperty("currencyId", pricePair.getCurrency());
        }

        String jsonResult = obj.toString();

        engineMessenger.sendMessage("_OnBuyComplete", jsonResult);
    }

    /**
     * The product id becomes the JSON key. For example, a cancelled "p1" sends {"p1":"CANCELED"}
     * and an error sends {"p1":"FAILURE"}.
     */
    private void onBuyFail(final String productId, final boolean cancelled) {
        UiUtils.hideProgressBar(activity);
        JsonObject jsonObject = new JsonObject();
        String status = cancelled ? "CANCELED" : "FAILURE";
        jsonObject.addProperty(productId, status);
        String jsonResult = jsonObject.toString();

        engineMessenger.sendMessage("_OnBuyFail", jsonResult);
    }

    private void onBuyVerificationReceived(final VerificationData verificationData) {
        JsonObject obj = new JsonObject();
        // The "pI" object is added only when both amounts are numbers; otherwise the message body
        // is just {}.
        if (!Double.isNaN(verificationData.getMoneySpentInRequestedApp()) && !Double.isNaN(verificationData.getMoneySpentInAllApps())) {
            JsonObject packageIntel = new JsonObject();
            packageIntel.addProperty("mSIRA", verificationData.getMoneySpentInRequestedApp());
            packageIntel.addProperty("mSIAAs", verificationData.getMoneySpentInAllApps());
            obj.add("pI", packageIntel);
        }
        String jsonResult = obj.toString();
        engineMessenger.sendMessage("_OnBuyVerificationReceived", jsonResult);
    }

    /**
     * Runs on the single storage executor and sends one JSON array with an object per IAP returned
     * by the manager, adding each price field only when the manager has a value for it.
     */
    private void onStoreDataLoad(final List<String> iapsFilter) {
        O7Dispatchers.singleStorage().execute(() -> {
            String eventName = "_OnStoreDataLoad";

            JsonArray arrayProducts = new JsonArray();
            List<String> productList = getPurchaseManager().getIaps();

            for (String key : productList) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", key);
                String localizedPrice = getPurchaseManager().getPrice(key);
                PricePair pricePair = getPricePair(key);
                String localizedIntroductoryPrice = getPurchaseManager().getIntroductoryPrice(key);
                PricePair introductoryPricePair = getPurchaseManager().getIntroductoryPricePair(key);

                if (localizedIntroductoryPrice != null) {
                    jsonObject.addProperty("formattedIntroductoryPrice", localizedIntroductoryPrice);
                }

                if (introductoryPricePair != null) {
                    // When both pairs exist, the regular price pair below writes currencyId again,
                    // and Gson's addProperty replaces the earlier value, so the regular currency
                    // wins.
                    jsonObject.addProperty("introductoryPrice", introductoryPricePair.getAmount());
                    jsonObject.addProperty("currencyId", introductoryPricePair.getCurrency());
                }

                if (localizedPrice != null) {
                    jsonObject.addProperty("formattedPrice", localizedPrice);
                }

                if (pricePair != null) {
                    jsonObject.addProperty("price", pricePair.getAmount());
                    jsonObject.addProperty("currencyId", pricePair.getCurrency());
                }

                // A null filter, as with null event data, leaves every product without the
                // "subscribed" flag.
                if (iapsFilter != null && iapsFilter.contains(key)) {
                    jsonObject.addProperty("subscribed", true);
                }

                arrayProducts.add(jsonObject);
            }

            String jsonResult = arrayProducts.toString();

            Logger.verbose(TAG, "Sending \"%s\" with data: %s", eventName, jsonResult);
            engineMessenger.sendMessage(eventName, jsonResult);

        });
    }

    public void cancelSubscriptions(final List<String> productID) {
        getPurchaseManager().cancelSubscriptions(productID);
    }

    public void confirmPurchaseProcessed(final String purchaseToken, final String productId) {
        // A null token returns silently without consuming anything.
        if(null == purchaseToken) {
            return;
        }

        Logger.info(TAG, "Purchase confirmed: '%s'", purchaseToken);

        // Consumption runs on the single network executor, so this method returns before the
        // manager finishes.
        O7Dispatchers.singleNetwork().execute(() -> getPurchaseManager().consume(purchaseToken));
    }

    public void consumeDebug() {
        getPurchaseManager().consumeDebug();
    }

    public boolean isPaidUser() {
        return getPurchaseManager().isPaidUser();
    }

    public boolean isStoreAvailable() {
        return true;
    }

    /**
     * @param event   Event id
     * @param data    Event data
     * @throws IllegalStateException Unhandled event
     * @throws IllegalArgumentException Purchase manager not yet initialized
     */
    @Override
    public void onEvent(int event, Object data) {

        // Called by the EventBus for the four registered ids. A missing initialized flag throws
        // IllegalArgumentException from checkArgument for the availability and purchase-state
        // cases.
        switch(event) {
            case BILLING_BECOMES_AVAILABLE:
                Preconditions.checkArgument(initialized.get(), "BILLING_BECOMES_AVAILABLE purchaseManager not initialized");

                // The event data is cast unchecked to a list of subscribed product ids and used as
                // the "subscribed" filter.
                List<String> subscribedIap = (List<String>) data;
                onStoreDataLoad(subscribedIap);

                break;
            case BILLING_PURCHASE_STATE_CHANGE:
                Preconditions.checkArgument(initialized.get(), "BILLING_PURCHASE_STATE_CHANGE purchaseManager not initialized");

                PurchaseStateChangeData purchaseStateData = (PurchaseStateChangeData) data;

                // Both cancel states report cancelled=true, ERROR reports false and also shows a
                // dialog, and any state not listed sends no message.
                switch (purchaseStateData.getPurchaseState()) {
                    case CANCELED:
                    case SYSTEM_FLOW_CANCELED:
                        onBuyFail(purchaseStateData.getItemId(), true /* isUserCanceledFlow */);
                        break;
                    case PURCHASED:
                        onBuyComplete(purchaseStateData.getItemId(),
                                purchaseStateData.getOrderId(),
                                purchaseStateData.getPurchaseToken(),
                                purchaseStateData.getDeveloperPayload());
                        break;
                    case ERROR:
                        onBuyFail(purchaseStateData.getItemId(), false /* isUserCanceledFlow */);
                        Util.showDialog(activity, 0, R.string.transaction_cannot_be_completed);
                        break;

                }
                break;
            // Verification and log events skip the initialized check, so they are handled even
            // before the manager exists.
            case BILLING_VERIFICATION_SUCCESS:
                onBuyVerificationReceived((VerificationData) data);
                break;

            case BILLING_SHOULD_LOG_EVENT:
                IapLogEventData iapLogEventData = (IapLogEventData) data;
                PricePair valuePair = null;
                // Null event data or a missing price pair means nothing is sent to AppsFlyer.
                // Otherwise it gets an "af_purchase" event with revenue, content id and currency.
                if(iapLogEventData != null) {
                    valuePair = iapLogEventData.getPricePair();
                }

                if(valuePair != null) {
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("af_revenue", valuePair.getAmount());
                    eventValues.put("af_content_id", iapLogEventData.getItemId());
                    eventValues.put("af_currency", valuePair.getCurrency());
                    AppsFlyerLib.getInstance()
                            .trackEvent(activity.getApplicationContext(), "af_purchase", eventValues);
                }


                break;
            default: // Should never happen
                throw new IllegalStateException("Unhandled action: " + event);
        }
    }

    public boolean quitWithCustomAd() {
        return getPurchaseManager().quitWithCustomAd();
    }

    public void startBuying(String productID) {
        startBuying(productID, null);
    }

    /**
     * Shows the progress bar on the calling thread and then buys on the network executor. The
     * second argument is passed to buy as its payload, and onBuyComplete and onBuyFail hide the
     * bar.
     */
    public void startBuying(String productID, String newInternalOrderId) {
        UiUtils.showProgressBar(activity);
        O7Dispatchers.singleNetwork().execute(() -> getPurchaseManager().buy(productID, newInternalOrderId));
    }

    public void startBuying(String productID, String channel, String data) {
        // hasText rejects null, empty and whitespace-only ids with IllegalStateException before
        // any work is queued.
        Preconditions.checkState(StringUtils.hasText(productID), "Param iapId must not be null or empty");

        O7Dispatchers.singleNetwork().execute(() -> {
            JSONObject customData = null;
            // The payload is {"t":channel,"c":data} only when both are non-null; otherwise buy
            // receives a null payload.
            if (channel != null && data != null) {
                customData = new JSONObject();
                try {
                    customData.put("t", channel);
                    customData.put("c", data);
                } catch (JSONException ex) {
                    Logger.error(TAG, "Could not add data to json object", ex);
                }
            } else {
                Logger.info(TAG, "Either typeId or configJson was null, will not be sending this to BE during verification");
            }

            // In this overload, the progress bar is shown only once the task runs on the network
            // executor.
            UiUtils.showProgressBar(activity);

            String payload = (customData!=null) ? customData.toString() : null;
            getPurchaseManager().buy(productID, payload);
        });
    }


    public void startLoadingStoreData(String products) {
        O7Dispatchers.singleNetwork().execute(() -> {
            // Spaces are stripped before splitting, so "a, b,c" becomes ["a","b","c"] for
            // checkBillingSupported.
            String[] iaps = StringUtils.commaDelimitedListToStringArray(products.replace(" ", ""));
            getPurchaseManager().checkBillingSupported(Arrays.asList(iaps));
        });

    }

}
