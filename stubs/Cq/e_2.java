// Stand-in for an R8-merged internal of kotlinx.serialization (the polymorphic serializer): its
// base class.
package Cq;

public final class e_2 {
    public final kotlin.reflect.KClass<?> a;

    public e_2(kotlin.reflect.KClass<?> baseClass) {
        a = baseClass;
    }
}
