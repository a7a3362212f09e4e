// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the mediated ad source that served an ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    public String getAdSourceInstanceName() {
        return null;
    }

    public String getAdSourceName() {
        return null;
    }
}
