// Stand-in for an R8-merged internal of Compose runtime (the recomposer's state flow): i sets the
// new state when the old one is the expected one (null expects any).
package Q;

public final class x1_2 {
    public volatile c1_2 value = c1_2.Inactive;

    public synchronized boolean i(Object expected, c1_2 update) {
        if (expected != null && expected != value) {
            return false;
        }
        value = update;
        return true;
    }
}
