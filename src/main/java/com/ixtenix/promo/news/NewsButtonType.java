package com.ixtenix.promo.news;

/** The call-to-action button of a news creative. */
public enum NewsButtonType {
    NONE, INSTALL, PLAY, WATCH, OPEN;

    /** The type that the config names ("install", "play"...), or NONE. */
    public static NewsButtonType parse(String name) {
        if (name != null) {
            for (NewsButtonType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
