// Stand-in for the BidMachine SDK's entry class (io.bidmachine.BidMachine), not served by the
// registries here: the start with the seller id, the bid token, and the privacy setters that the
// app calls. The privacy setters keep their value for the process and print what the SDK was told
// ("BidMachine <- setter(value)").
package io.bidmachine;

import android.content.Context;

public class BidMachine {
    private static volatile boolean subjectToGDPR;
    private static volatile boolean coppa;
    private static volatile String sellerId;

    public static void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
        System.out.println("BidMachine <- setSubjectToGDPR(" + value + ")");
    }

    public static void setCoppa(boolean value) {
        coppa = value;
        System.out.println("BidMachine <- setCoppa(" + value + ")");
    }

    /** Starts the SDK for the seller and reports it started. */
    public static void initialize(Context context, String sellerId, InitializationCallback callback) {
        BidMachine.sellerId = sellerId;
        if (callback != null) callback.onInitialized();
    }

    public static boolean isInitialized() {
        return sellerId != null;
    }

    /** The token that the auction sends for this seller and ad format (not a bid). */
    public static void getBidToken(Context context, AdPlacementConfig config, BidTokenCallback callback) {
        callback.onCollected(sellerId + ":" + config.format.name());
    }
}
