/*
 * Runnable that forwards one lifecycle event of the BidMachineAd held by F_2 to its listener,
 * logging before each call. Mode 0 reports loaded, 1 impression, 2 clicked, 3 rewarded, and any
 * other value expired. Nothing is sent when the listener is null.
 */
package io.bidmachine;

public final class E_2 implements Runnable {
    public final int a;
    public final F_2 b;

    public E_2(F_2 ad, int mode) {
        b = ad;
        this.a = mode;
    }

    @Override
    public void run() {
        switch (a) {
            case 0:
                BidMachineAd ad = b.b;
                AdListener adListener = ad.listener;
                if (adListener != null) {
                    ad.log("notify AdLoaded");
                    adListener.onAdLoaded(ad);
                }
                break;
            case 1:
                BidMachineAd ad2 = b.b;
                AdListener adListener2 = ad2.listener;
                if (adListener2 != null) {
                    ad2.log("notify AdImpression");
                    adListener2.onAdImpression(ad2);
                }
                break;
            // default appears before cases 3 and 2, but labels match by value, so it runs only for
            // modes other than 0 to 3.
            default:
                BidMachineAd ad3 = b.b;
                AdListener adListener3 = ad3.listener;
                if (adListener3 != null) {
                    ad3.log("notify AdExpired");
                    adListener3.onAdExpired(ad3);
                }
                break;
            case 3:
                BidMachineAd ad4 = b.b;
                AdListener adListener4 = ad4.listener;
                // A reward reaches only listeners that implement AdRewardedListener; other
                // listeners are skipped without notice.
                if (adListener4 != null && (adListener4 instanceof AdRewardedListener)) {
                    ad4.log("notify AdRewarded");
                    ((AdRewardedListener) adListener4).onAdRewarded(ad4);
                }
                break;
            case 2:
                BidMachineAd ad5 = b.b;
                AdListener adListener5 = ad5.listener;
                if (adListener5 != null) {
                    ad5.log("notify AdClicked");
                    adListener5.onAdClicked(ad5);
                }
                break;
        }
    }
}
