// Stand-in for an R8-merged internal of Compose UI (the pointer change helpers): e tells whether
// the change lifted the pointer (consumed changes count only when asked).
package B0;

public final class C_2 {
    private C_2() {
    }

    public static boolean e(E_2 change, boolean ignoreConsumed) {
        return (ignoreConsumed || !change.consumed) && change.previousPressed && !change.pressed;
    }
}
