// Stand-in for an R8-merged internal of Compose foundation (an interaction that ends the one that
// started, a, which DispatchingCollector's kind 5 removes from the list).
package E;

public final class k_2 implements e_2 {
    public final e_2 a;

    public k_2(e_2 start) {
        a = start;
    }
}
