// Stand-in for an R8-merged internal of kotlinx.coroutines (its NULL symbol, which a channel
// carries in place of null).
package rq;

public final class c_2 {
    public static final Object b = new Object() {
        @Override
        public String toString() {
            return "NULL";
        }
    };

    private c_2() {
    }
}
