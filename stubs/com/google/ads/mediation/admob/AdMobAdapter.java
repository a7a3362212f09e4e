// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the AdMob network's own adapter class, the key its request extras
// bundle is filed under.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
