// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): told an impression's paid value.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
