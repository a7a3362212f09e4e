// Stand-in for an R8-merged internal of Compose UI (the draw context of a canvas draw scope): its transform
// (a), size (o, D) and canvas (k).
package q0;

public final class c_2 {
    public final Object a = new j_2(this);
    private final b_2 scope;

    public c_2(b_2 scope) {
        this.scope = scope;
    }

    public long o() {
        return scope.a.d;
    }

    public void D(long size) {
        scope.a.d = size;
    }

    public o0.b_2 k() {
        return scope.a.c;
    }
}
