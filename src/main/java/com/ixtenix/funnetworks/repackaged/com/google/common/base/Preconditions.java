package com.ixtenix.funnetworks.repackaged.com.google.common.base;

/**
 * Guava's argument and state checks, as the funnetworks library carries them, with a text check
 * beside them.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return com.google.common.base.Preconditions.checkNotNull(reference, errorMessage);
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        com.google.common.base.Preconditions.checkArgument(expression, errorMessage);
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        com.google.common.base.Preconditions.checkArgument(expression, errorMessageTemplate, errorMessageArgs);
    }

    public static void checkState(boolean expression, Object errorMessage) {
        com.google.common.base.Preconditions.checkState(expression, errorMessage);
    }

    /** Fails when [text] is null, empty or only white space. */
    public static String hasText(String text, Object errorMessage) {
        checkArgument(text != null && !text.trim().isEmpty(), errorMessage);
        return text;
    }
}
