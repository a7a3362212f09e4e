package shared.common.core.general.util;

public final class Checks {
    private Checks() {}

    /**
     * Throws an {@link IllegalArgumentException} with the message when the condition is false.
     */
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
