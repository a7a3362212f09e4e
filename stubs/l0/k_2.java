// Stand-in for an R8-merged internal of Compose UI (a draw result): the block that draws the cached content.
package l0;

public final class k_2 {
    public final kotlin.jvm.functions.Function1<Object, Object> block;

    public k_2(kotlin.jvm.functions.Function1<Object, Object> block) {
        this.block = block;
    }
}
