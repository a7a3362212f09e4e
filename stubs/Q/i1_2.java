// Stand-in for an R8-merged internal of Compose runtime (the recomposer): its state lock (d),
// runner job (e), close cause (f), effect job (s) and state (v).
package Q;

public final class i1_2 {
    public final Object d = new Object();
    public y1_2 e;
    public Throwable f;
    public Object s;
    public final x1_2 v = new x1_2();
}
