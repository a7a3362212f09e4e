// Stand-in for an R8-merged internal of kotlinx.serialization (the triple serializer): the
// serializers of its first, second and third values.
package Gq;

import kotlinx.serialization.KSerializer;

public final class I0_2 {
    public final KSerializer<?> a;
    public final KSerializer<?> b;
    public final KSerializer<?> c;

    public I0_2(KSerializer<?> first, KSerializer<?> second, KSerializer<?> third) {
        a = first;
        b = second;
        c = third;
    }
}
