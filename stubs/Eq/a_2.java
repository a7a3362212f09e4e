// Stand-in for an R8-merged internal of kotlinx.serialization (the class descriptor builder):
// its annotations (b) and the elements added in order, with the defaults of element().
package Eq;

import java.util.ArrayList;
import java.util.List;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class a_2 {
    public List<? extends java.lang.annotation.Annotation> b = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public final List<SerialDescriptor> descriptors = new ArrayList<>();

    public static void element$default(a_2 builder, String name, SerialDescriptor descriptor, List<?> annotations, boolean isOptional, int mask, Object marker) {
        if (builder.names.contains(name)) {
            throw new IllegalArgumentException("Element with name '" + name + "' is already registered");
        }
        builder.names.add(name);
        builder.descriptors.add(descriptor);
    }
}
