package com.ixtenix.inventory.renderer.plugins.schemes;

/**
 * URL schemes that a renderer treats as web pages.
 */
public enum Schemes {
    HTTP("http"),
    HTTPS("https");

    public String value;

    Schemes(String value) {
        this.value = value;
    }

    /**
     * The match is case-insensitive, and a null argument gives false.
     */
    public boolean isEqualTo(String scheme) {
        return value.equalsIgnoreCase(scheme);
    }
}
