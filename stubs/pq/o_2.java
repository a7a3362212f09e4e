// Stand-in for an R8-merged internal of kotlinx.coroutines (a completion that a Unit emission
// fires): e marks it fired.
package pq;

public final class o_2 {
    public boolean fired;

    public void e(kotlin.Unit value) {
        fired = true;
    }
}
