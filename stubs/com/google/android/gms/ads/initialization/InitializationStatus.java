// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the SDK's start-up result (the stand-in starts no mediated adapters).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
