package com.ixtenix.funnetworks.util;

/** Turns a device identifier into the uid form that the backend takes: its SHA-1, never the id itself. */
public final class UserIdConverter {
    private UserIdConverter() {
    }

    public static String udidToUid(String udid) {
        return Util.SHA1(udid);
    }
}
