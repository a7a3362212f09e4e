// Stand-in for an R8-merged internal of kotlinx.serialization (its descriptor builder function,
// with defaults): hands on to the served library's buildSerialDescriptor.
package Eq;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;

public final class v_2 {
    private v_2() {
    }

    public static SerialDescriptor buildSerialDescriptor$default(String name, SerialKind kind, SerialDescriptor[] typeParameters, Object builder, int mask, Object marker) {
        return SerialDescriptorsKt.buildSerialDescriptor(name, kind, typeParameters, element -> kotlin.Unit.INSTANCE);
    }
}
