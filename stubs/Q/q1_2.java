// Stand-in for an R8-merged internal of Compose runtime (the single-subscription snapshot flow
// manager): its subscription (f), the set of watched objects (e) and the sole one (c).
package Q;

public final class q1_2 {
    public Object f;
    public x.e0_2 e;
    public Object c;
}
