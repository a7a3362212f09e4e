package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;

import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionOrientation;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions;

class ManufacturerDisplayObstructionsUtils {
    private ManufacturerDisplayObstructionsUtils() {}

    /**
     * Obstructions from a manufacturer's own notch API. This build reads no such API (the
     * devices' vendor extensions are not here), so there is never manufacturer data and the
     * resolver goes on to the remote config and the device defaults.
     */
    static DisplayObstructions getManufacturerDisplayObstructions(
            Activity activity,
            DisplayObstructionOrientation orientation,
            String manufacturer,
            String model) {
        return null;
    }
}
