// Stand-in for an R8-merged internal of AndroidX Window (the window layout info): its display
// features (a).
package N3;

import java.util.List;

public final class q_2 {
    public final List<?> a;

    public q_2(List<?> features) {
        a = features;
    }
}
