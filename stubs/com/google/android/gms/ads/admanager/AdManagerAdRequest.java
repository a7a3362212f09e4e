// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): an Ad Manager request, which also carries custom targeting key-values.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManagerAdRequest extends AdRequest {
    private final Bundle customTargeting;

    private AdManagerAdRequest(Map<Class<?>, Bundle> extras, Bundle customTargeting) {
        super(extras);
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder extends AdRequest.Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        /**
         * This stub stores the list as a string array, while the Google Mobile Ads SDK joins the
         * values with commas into one string.
         */
        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putStringArrayList(key, new ArrayList<>(values));
            return this;
        }

        @Override
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            super.addNetworkExtrasBundle(adapterClass, bundle);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(extras, customTargeting);
        }
    }
}
