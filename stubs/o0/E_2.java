// Stand-in for an R8-merged internal of Compose UI graphics (the colour helpers): Transparent (c) and a copy
// with another alpha.
package o0;

public final class E_2 {
    public static final long c = 0L;

    private E_2() {
    }

    public static long copy_wmQWz5c$default(long color, float alpha, float red, float green, float blue, int mask, Object marker) {
        long argb = color >>> 32;
        return ((argb & 0x00ffffffL) | ((long) Math.round(alpha * 255) << 24)) << 32;
    }
}
