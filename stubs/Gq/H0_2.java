// Stand-in for an R8-merged internal of kotlinx.serialization (the string serializer): b is its
// descriptor, the served library's.
package Gq;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlin.jvm.internal.StringCompanionObject;

public final class H0_2 {
    public static final SerialDescriptor b = BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE).getDescriptor();

    private H0_2() {
    }
}
