// Part of the AppLovin MAX stand-in (com.applovin.mediation.ads): the plain ad that the stand-in
// loads at once for an ad unit once the SDK is started (the SDK's failure otherwise); it names no
// network, creative or revenue.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

final class PlainMaxAd implements MaxAd {
    interface Answer {
        void loaded(PlainMaxAd ad);

        void failed(MaxError error);
    }

    private final String adUnitId;
    private final MaxAdFormat format;

    PlainMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Answers on the main thread: a plain ad, or the SDK's failure when it is not started or the unit is empty. */
    static void load(String adUnitId, MaxAdFormat format, Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean started;
            try {
                started = AppLovinSdk.getInstance(AppLovinSdk.context()).isInitialized();
            } catch (NullPointerException notStarted) {
                started = false;
            }
            if (!started) answer.failed(new Error(-1, "SDK not initialized"));
            else if (adUnitId == null || adUnitId.isEmpty()) answer.failed(new Error(204, "No ad for an empty ad unit"));
            else answer.loaded(new PlainMaxAd(adUnitId, format));
        });
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() { return code; }

        public String getMessage() { return message; }

        public int getMediatedNetworkErrorCode() { return 0; }

        public String getMediatedNetworkErrorMessage() { return ""; }
    }

    public MaxAdFormat getFormat() { return format; }

    public AppLovinSdkUtils.Size getSize() { return format.getSize(); }

    public String getAdUnitId() { return adUnitId; }

    public String getNetworkName() { return "AppLovin"; }

    public String getNetworkPlacement() { return adUnitId; }

    public String getPlacement() { return null; }

    public String getCreativeId() { return null; }

    public String getAdReviewCreativeId() { return null; }

    public double getRevenue() { return 0; }

    public String getRevenuePrecision() { return "undefined"; }

    public String getDspName() { return null; }

    public String getDspId() { return null; }
}
