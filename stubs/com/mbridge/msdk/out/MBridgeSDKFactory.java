// Stand-in for the Mintegral (MBridge) SDK's entry point (com.mbridge.msdk.out), not served by the
// registries here: gives the one SDK object of the process.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }
}
