// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the reward a rewarded ad earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
