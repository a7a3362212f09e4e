// Stand-in for an R8-merged internal of a list differ (it keeps the newest list that it gets).
package M3;

import java.util.List;

public final class W_2 {
    public List<?> items;

    public static void a(W_2 differ, List<?> items) {
        differ.items = items;
    }
}
