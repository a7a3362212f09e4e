package com.ixtenix.inventory.navidad.o7.be;

/**
 * How an adapter's factory is implemented, as the ad config names it ("fI" of an "aACs" entry):
 * a network's own SDK, header bidding, mediation, the in-house offline ads or server-to-server.
 */
public enum AdAdapterFactoryImpls {
    DEFAULT,
    HB,
    MEDIATION,
    OFFLINE,
    S2S;

    public static AdAdapterFactoryImpls convertFromBeToType(String beFactoryImplementation) {
        try {
            return AdAdapterFactoryImpls.valueOf(beFactoryImplementation);
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException(String.format("No factory implementation registered for BE id [%s]", beFactoryImplementation));
        }
    }
}
