package com.ixtenix.inventory.utils;

import android.content.Context;

/**
 * The age gate, consent and tracking state as the ad adapters see it, with the advertising id
 * that they may pass on.
 */
public class PelneFenInfo extends com.ixtenix.funnetworks.pelnefen.PelneFenInfo {
    private final O7AdInfo o7AdInfo;

    public PelneFenInfo(Context context, O7AdInfo o7AdInfo) {
        super(context);
        this.o7AdInfo = o7AdInfo;
    }

    public O7AdInfo getO7AdInfo() {
        return o7AdInfo;
    }
}
