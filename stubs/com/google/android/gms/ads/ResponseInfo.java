// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): what served a loaded ad (the stand-in's own ad, no mediated source).
package com.google.android.gms.ads;

public class ResponseInfo {
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public String getResponseId() {
        return null;
    }
}
