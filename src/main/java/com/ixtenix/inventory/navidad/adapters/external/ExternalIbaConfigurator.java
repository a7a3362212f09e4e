package com.ixtenix.inventory.navidad.adapters.external;

/** The IBA (interest-based ads) configurator that the external adapters hold. */
public class ExternalIbaConfigurator {
}
