/*
 * Forwards a BidMachineAd's request events (expiry, failure and success) to that ad. An event is
 * forwarded only when the reporting request is the same object as the ad's current adRequest, so
 * callbacks from a replaced request are ignored. On success the request itself is passed on and
 * the result object is dropped.
 */
package io.bidmachine;

public final class A_2 implements AdRequest.AdRequestListener {
    public final BidMachineAd a;

    public A_2(BidMachineAd bidMachineAd) {
        this.a = bidMachineAd;
    }

    @Override
    public final void onRequestExpired(AdRequest adRequest) {
        if (adRequest == this.a.adRequest) {
            this.a.adProcessCallback.processExpired();
        }
    }

    @Override
    public final void onRequestFailed(AdRequest adRequest, errors.AdRequestError adRequestError) {
        if (adRequest == this.a.adRequest) {
            this.a.processRequestFail(adRequestError);
        }
    }

    @Override
    public final void onRequestSuccess(AdRequest adRequest, results.AdRequestResult adRequestResult) {
        if (adRequest == this.a.adRequest) {
            this.a.processRequestSuccess(adRequest);
        }
    }
}
