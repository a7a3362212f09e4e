// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): an AdMob banner view (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
