// Stand-in for an R8-merged internal of AndroidX collection (a mutable scatter set): a() makes
// one, d adds to it.
package x;

import java.util.LinkedHashSet;

public final class e0_2 {
    public final LinkedHashSet<Object> elements = new LinkedHashSet<>();

    public static e0_2 a() {
        return new e0_2();
    }

    public boolean d(Object element) {
        return elements.add(element);
    }
}
