package com.ixtenix.inventory.api.o7;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.api.o7.legislation.LegislationUserData;

/** The user's legislation and consent, as the mediation asks for them. */
public interface LegislationService {
    IbaInfo getIbaInfo(String adNetwork);

    JurisdictionZones getJurisdiction();

    LegislationUserData getLegislationUserData();
}
