// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): told when the SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
