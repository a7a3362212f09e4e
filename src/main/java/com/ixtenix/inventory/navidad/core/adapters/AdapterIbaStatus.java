package com.ixtenix.inventory.navidad.core.adapters;

/** Whether an adapter was started for interest-based ads, as its filters check it. */
public enum AdapterIbaStatus {
    IBA_NOT_SET, IBA_SET_TO_TRUE, IBA_SET_TO_FALSE
}
