// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): one ad request: the extras bundles handed to each mediation adapter class.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected final Map<Class<?>, Bundle> extras;
    private String adString;

    protected AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** The won bid's ad (set with Builder.setAdString) that the load renders, if any. */
    public String getAdString() {
        return adString;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        protected final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        protected String adString;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest(extras);
            request.adString = adString;
            return request;
        }
    }
}
