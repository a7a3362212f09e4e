/*
 * Runnable that reports a failure, with its stored error, to the listener of the BidMachineAd held
 * in the F_2's b field. Mode 0 sends onAdShowFailed and any other mode sends onAdLoadFailed, each
 * after a log line. Nothing is sent when the ad has no listener.
 */
package io.bidmachine;

import errors.AdRequestError;

public final class C_2 implements Runnable {
    public final int a;
    public final F_2 b;
    public final AdRequestError c;

    public C_2(F_2 ad, AdRequestError error, int mode) {
        this.a = mode;
        this.b = ad;
        this.c = error;
    }

    @Override
    public void run() {
        switch (a) {
            case 0:
                BidMachineAd ad = b.b;
                AdListener adListener = ad.listener;
                if (adListener != null) {
                    ad.log("notify AdShowFailed");
                    adListener.onAdShowFailed(ad, c);
                }
                break;
            default:
                BidMachineAd ad2 = b.b;
                AdListener adListener2 = ad2.listener;
                if (adListener2 != null) {
                    ad2.log("notify AdLoadFailed");
                    adListener2.onAdLoadFailed(ad2, c);
                }
                break;
        }
    }
}
