package com.ixtenix.inventory.s2s.javascript.interfaces;

/**
 * The bridge of a banner template.
 */
public interface S2SBannerJSBridge extends S2SBaseJSBridge {
}
