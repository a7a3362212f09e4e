package com.ixtenix.inventory.navidad.o7.be;

/** The kind of creative an in-house adapter renders, as the ad config names it. */
public enum CreativeContentTypes {
    HTML,
    VIDEO;

    /** Null for a name the app doesn't know. */
    public static CreativeContentTypes convertFromBeToType(String beCreativeContentType) {
        for (CreativeContentTypes type : values()) {
            if (type.name().equalsIgnoreCase(beCreativeContentType)) {
                return type;
            }
        }
        return null;
    }
}
