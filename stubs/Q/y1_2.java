// Stand-in for an R8-merged internal of Compose runtime (the recomposer's runner job): a cancels
// it with a cause, q runs a handler once it has completed.
package Q;

import java.util.concurrent.CancellationException;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class y1_2 {
    private final Job job;

    public y1_2(Job job) {
        this.job = job;
    }

    public void a(CancellationException cause) {
        job.cancel(cause);
    }

    public void q(Function1<Object, Object> handler) {
        job.invokeOnCompletion(cause -> {
            handler.invoke(cause);
            return kotlin.Unit.INSTANCE;
        });
    }
}
