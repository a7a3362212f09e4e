// Stand-in for an R8-merged internal of Compose UI (the cache draw scope of a modifier): its parameters, its
// density (e()), and a() that keeps the block that draws with the content.
package l0;

public final class c_2 {
    public final a_2 a;
    private final float density;

    public c_2(a_2 params, float density) {
        this.a = params;
        this.density = density;
    }

    public float e() {
        return density;
    }

    public k_2 a(kotlin.jvm.functions.Function1<Object, Object> block) {
        return new k_2(block);
    }
}
