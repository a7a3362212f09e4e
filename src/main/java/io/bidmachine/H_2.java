/*
 * LogMessageSupplier that builds its message from an AdRequest only when get is called: mode 0
 * returns BidMachineFetcher.b for it, and any other mode returns BidMachineFetcher.a.
 */
package io.bidmachine;

import supplier.LogMessageSupplier;

public final class H_2 implements LogMessageSupplier {
    public final int a;
    public final AdRequest b;

    public H_2(AdRequest adRequest, int i) {
        this.a = i;
        this.b = adRequest;
    }

    @Override
    public final Object get() {
        AdRequest adRequest = this.b;
        switch (this.a) {
            case 0:
                return BidMachineFetcher.b(adRequest);
            default:
                return BidMachineFetcher.a(adRequest);
        }
    }
}
