// Stand-in for an R8-merged internal of kotlinx.coroutines (a completable deferred, as its
// interface); LambdaDispatcher's kind 8 casts it to nq.v_2.
package nq;

public interface u_2 {
}
