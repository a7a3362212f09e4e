// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the bid signal a header-bidding auction sends for an ad format; generated at once (on
// the main thread) as a random id.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo(UUID.randomUUID().toString())));
    }

    /** The signal for one ad unit: the unit is not told apart here. */
    public static void generate(Context context, AdFormat format, AdRequest request, String adUnitId, QueryInfoGenerationCallback callback) {
        generate(context, format, request, callback);
    }
}
