package com.ixtenix.inventory.bridge.services;

import android.content.Context;

import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.api.o7.legislation.LegislationUserData;
import com.ixtenix.inventory.bridge.InventoryMapper;

public class LegislationServiceNativeImpl implements LegislationService {

    private final Context applicationContext;
    private String OUTFIT7_NETWORK_NAME = "Outfit7";

    public LegislationServiceNativeImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public IbaInfo getIbaInfo(String adNetwork) {
        // A new PelneFenInfo is created on every call in this class rather than held in a field.
        PelneFenInfo pelneFenInfo = new PelneFenInfo(applicationContext);
        String regulationState = pelneFenInfo.getRegulationState(adNetwork);
        // If ad network is Outfit7 and regulation state is "no-consent", it is treated as "passed".
        if (adNetwork.equalsIgnoreCase(OUTFIT7_NETWORK_NAME) && regulationState.equals("no-consent"))
            regulationState = "passed";

        // Only "passed" yields IBA with no reasons; any other state is rejected with reasons
        // mapped from that state. The network name match ignores case, the state match does not.
        return regulationState.equals("passed") ? new IbaInfo(true, null) : new IbaInfo(false, InventoryMapper.getIbaRejectionReasons(regulationState));
    }

    @Override
    public JurisdictionZones getJurisdiction() {
        PelneFenInfo pelneFenInfo = new PelneFenInfo(applicationContext);
        boolean isGdpr = pelneFenInfo.isGdprCountry();
        // Any country not reported as GDPR is placed in the COPPA zone; there is no third outcome.
        return isGdpr ? JurisdictionZones.GDPR : JurisdictionZones.COPPA;
    }

    @Override
    public LegislationUserData getLegislationUserData() {
        PelneFenInfo pelneFenInfo = new PelneFenInfo(applicationContext);
        int birthYear = pelneFenInfo.getPelneFenYearOfBirth();
        // Gender value 1 is male, 2 is female, anything else is unknown
        String userGender = pelneFenInfo.getPelneFenUserGender().getValue() == 1 ? "m" : "u";
        // Runs after the male check, so value 2 overrides the "u" default.
        userGender = pelneFenInfo.getPelneFenUserGender().getValue() == 2 ? "f" : userGender;

        return new LegislationUserData(birthYear, userGender);
    }
}
