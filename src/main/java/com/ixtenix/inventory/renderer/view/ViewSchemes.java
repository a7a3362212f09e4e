package com.ixtenix.inventory.renderer.view;

/**
 * URL schemes of the calls that a view's own content makes.
 */
public enum ViewSchemes {
    VIDEO("video");

    private final String value;

    ViewSchemes(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** Case-insensitive; null gives false. */
    public boolean isEqualTo(String scheme) {
        return value.equalsIgnoreCase(scheme);
    }
}
