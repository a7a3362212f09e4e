package com.ixtenix.inventory.navidad.adapters.smaato.placements;

/** A Smaato adapter config's placements ("p"): the ad space id that the ads load for. */
public class SmaatoPlacementData {
    public String placement = "";
}
