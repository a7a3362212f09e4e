package com.ixtenix.inventory.s2s.javascript.interfaces;

import android.app.Activity;

import com.ixtenix.inventory.barcode.FingerprintPayload;
import com.ixtenix.inventory.s2s.javascript.S2SBaseJSBridgeImpl;
import com.ixtenix.inventory.utils.PelneFenInfo;

/**
 * The adapter's data that an S2S template reads through its bridge, and where the ad it found goes.
 */
public interface S2SBaseAdapterJSInfoProvider {
    String getParams();

    PelneFenInfo getPelneFenInfo();

    /** The activity of the last fetch, or null once it is gone. */
    Activity getWeakReferenceActivity();

    FingerprintPayload getFingerprintPayload();

    boolean isTestMode();

    void setJSFingerPrint(int fingerPrint);

    /** The template's ad and its kind, handed back to the adapter. */
    void setAdResponseAndType(S2SBaseJSBridgeImpl.S2SResponseType responseType, String adResponse);
}
