// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): told the outcome of a rewarded ad's load.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
