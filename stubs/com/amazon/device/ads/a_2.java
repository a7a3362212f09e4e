// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads), under the name that the
// app's listener calls: a banner listener's default reaction to an ad error, which is none.
package com.amazon.device.ads;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    public static void a(DTBAdBannerListener listener, View view) {
    }
}
