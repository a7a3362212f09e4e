// Part of the Smaato SDK stand-in (com.smaato.sdk.interstitial): why an interstitial failed.
package com.smaato.sdk.interstitial;

public enum InterstitialError { NO_AD_AVAILABLE, INTERNAL_ERROR }
