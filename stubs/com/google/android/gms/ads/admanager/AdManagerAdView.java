// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): an Ad Manager banner view (see BaseAdView); of the sizes it accepts
// it shows the first.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        setAdSize(sizes.length > 0 ? sizes[0] : null);
    }
}
