package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.navidad.adapters.supersonic.SupersonicErrorMapper;

/** The mediation SDK reports the same numeric ironSource error codes as the demand-only one. */
public class IronSourceMediationErrorMapper extends SupersonicErrorMapper {
}
