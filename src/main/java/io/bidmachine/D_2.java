/*
 * Runnable that casts the held object b to the type its mode expects and runs one of six actions.
 * Mode 1 calls AdCridThreadHandler.a, and mode 0 notifies a full-screen listener that the ad
 * closed. Mode 2 calls AdRequest.d with a Context, mode 3 calls NetworkRegistry.b, and mode 4
 * fires onInitialized. Any other mode sets a fixed ifa on an InitRequest builder.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.protobuf.InitRequest;

public final class D_2 implements Runnable {
    public final int a;

    @Override
    public void run() {
        switch (a) {
            case 1:
                AdCridThreadHandler.a((AdCridThreadHandler) this.b);
                break;
            case 0:
                BidMachineAd bidMachineAd = ((F_2) this.b).b;
                AdListener adListener = bidMachineAd.listener;
                // Only an AdFullScreenListener receives onAdClosed, along with whether
                // isFinishTracked was set.
                if (adListener != null && (adListener instanceof AdFullScreenListener)) {
                    bidMachineAd.log("notify AdClosed");
                    ((AdFullScreenListener) adListener).onAdClosed(bidMachineAd, bidMachineAd.isFinishTracked.get());
                }
                // The ad is destroyed even when it has no listener.
                if (bidMachineAd.isDuplicateShowDisabled()) {
                    bidMachineAd.log("duplicate showing is disabled, starting destroy internally");
                    bidMachineAd.destroy();
                    break;
                }
                break;
            case 2:
                AdRequest.d((Context) this.b);
                break;
            case 3:
                NetworkRegistry.b((NetworkRegistryCallback) this.b);
                break;
            case 4:
                ((InitializationCallback) this.b).onInitialized();
                break;
            default:
                InitRequest.Builder builder = (InitRequest.Builder) this.b;
                builder.setIfa("00000000-0000-0000-0000-000000000000");
                break;
        }
    }

    public D_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }
    public final Object b;
}
