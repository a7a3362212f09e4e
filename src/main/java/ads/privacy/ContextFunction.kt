package ads.privacy

import android.content.Context

/** Adapter that creates a [ComplianceConfig] for the given context. */
class ContextFunction : (Context) -> Any {
    override fun invoke(ctx: Context): Any = ComplianceConfig(ctx)
}

/** Adapter that lets callbacks put the current thread to sleep when invoked. */
class SleepFunction : (Long) -> Any {
    /**
     * Blocks the calling thread and returns Unit; interruption throws InterruptedException.
     */
    override fun invoke(millis: Long): Any = Thread.sleep(millis)
}
