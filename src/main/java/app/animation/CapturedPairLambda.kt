package app.animation

/**
 * A function object over two captured values whose behaviour is chosen by [kind]: 6 and 7 draw a
 * border's path with its brush after the content, 23 ends a recomposer's shutdown once its runner
 * job has completed.
 */
class CapturedPairLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            6, 7 -> {
                val scope = p1 as q0.b_2
                val path = if (kind == 6) first as o0.o0_2 else (first as o0.g0_2).a
                scope.B()
                q0.h_2.D(scope, path, second, 0.0f, null, null, 0, 60, null)
            }
            23 -> {
                val recomposer = first as Q.i1_2
                val cause = second as Throwable?
                val runnerCause = p1 as Throwable?
                synchronized(recomposer.d) {
                    recomposer.f = cause?.also {
                        if (runnerCause != null && runnerCause !is java.util.concurrent.CancellationException) {
                            it.addSuppressed(runnerCause)
                        }
                    }
                    recomposer.v.i(null, Q.c1_2.ShutDown)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
