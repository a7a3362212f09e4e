// Stand-in for an R8-merged internal of Compose runtime (a value holder, as its interface);
// LambdaDispatcher's kind 25 casts it to Q.w_2.
package Q;

public interface I_2 {
}
