/*
 * Holds a shared 120-second timeout value, built once in the static initializer.
 */
package ads;

public abstract class Timeouts {
    public static final long TIMEOUT_SECONDS;

    static {
        timing.TimeSource clock = timing.Timeout.clock;
        TIMEOUT_SECONDS = timing.DurationJvm.toDuration(120, timing.Duration.SECONDS);
    }
}
