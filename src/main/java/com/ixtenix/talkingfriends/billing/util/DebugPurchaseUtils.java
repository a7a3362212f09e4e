/*
 * Builds an in-app billing Inventory with one fake purchase and its SKU details for the
 * PurchaseManager's subscription bundle id. It does so only when the "subscriptionBundle" flag in
 * the "prefs" SharedPreferences is true and the build type is not 2; otherwise the inventory comes
 * back empty. A separate public check reads the "develSubscriptionBundle" flag in the same
 * preferences under the same build-type rule.
 */
package com.ixtenix.talkingfriends.billing.util;

import android.content.Context;

import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.talkingfriends.billing.PurchaseManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class used to create inventory with 'purchased' subscriptions bundles
 * for testing purposes
 *
 */
public class DebugPurchaseUtils {

    public static Inventory getDebugInventory(PurchaseManager purchaseManager, Context context) {

        Inventory inventory = new Inventory();

        if (!isDebugSubscriptionBundleEnabled(context)) {
            return inventory;
        }

        try {
            JSONObject purchaseJson = new JSONObject();
            JSONObject skuJson = new JSONObject();

            // The purchase JSON and the SKU JSON carry the same productId, taken from the
            // PurchaseManager.
            purchaseJson.put("productId", purchaseManager.getSubscriptionBundleId());
            skuJson.put("productId", purchaseManager.getSubscriptionBundleId());
            skuJson.put("type", "");
            skuJson.put("price", "10 EUR");
            skuJson.put("price_amount_micros", 10000);
            skuJson.put("price_currency_code", "EUR");
            skuJson.put("title", purchaseManager.getSubscriptionBundleId());

            // The purchase is typed "inapp" and has a null signature; its JSON holds only the
            // productId.
            inventory.addPurchase(new Purchase("inapp", purchaseJson.toString(), null));
            inventory.addSkuDetails(new SkuDetails(skuJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inventory;
    }

    private static boolean isDebugSubscriptionBundleEnabled(Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            return false;
        }
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("subscriptionBundle", false);
    }

    public static boolean isSubscriptionBundleDebugMode(Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            return false;
        }
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("develSubscriptionBundle", false);
    }
}
