// Stand-in for an R8-merged internal of Compose foundation (a gesture node); LambdaDispatcher's
// kind 20 casts it to D5.d_2.
package K;

public class H_2 {
}
