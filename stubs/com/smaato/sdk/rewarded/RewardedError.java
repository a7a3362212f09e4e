// Part of the Smaato SDK stand-in (com.smaato.sdk.rewarded): why a rewarded ad failed.
package com.smaato.sdk.rewarded;

public enum RewardedError { NO_AD_AVAILABLE, INTERNAL_ERROR }
