// Stand-in for an R8-merged random source under a scrambled name (wp.c_2), which no registry
// serves: S2SGoogleAdParameters only takes a fresh value from its shared instance (c.e()) as the
// request's correlator when none is given.
package wp;

import java.util.Random;

public final class c_2 {

    public static final c_2 c = new c_2();

    private final Random random = new Random();

    public long e() {
        return random.nextLong();
    }
}
