package com.ixtenix.talkingfriends.billing;

import android.content.Context;

import billing.provider.BillingProvider;

public class PurchaseUtil {

    /**
     * Whether the app has a billing implementation loaded (the billing core that
     * FelisBillingInitializer loads at app start), whether or not the store answers.
     */
    public static boolean isBillingImplAvailable(Context context) {
        return BillingProvider.INSTANCE.getManager() != null;
    }
}
