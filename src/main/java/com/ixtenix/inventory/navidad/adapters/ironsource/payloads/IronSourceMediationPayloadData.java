package com.ixtenix.inventory.navidad.adapters.ironsource.payloads;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** An ironSource mediation adapter config's ext: whether the SDK's adapters run in test (debug) mode. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IronSourceMediationPayloadData {
    public boolean testMode;

    public boolean isTestMode() {
        return testMode;
    }
}
