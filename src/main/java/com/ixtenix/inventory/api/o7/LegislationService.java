package com.ixtenix.inventory.api.o7;

/** The user's legislation and consent, as the mediation asks for them. */
public interface LegislationService {
}
