// Stand-in for an R8-merged internal of Compose UI unit (the int size helpers): b() gives the
// float size of an int size, each packed as two numbers in a long.
package f1;

public final class B_2 {
    private B_2() {
    }

    public static long b(long size) {
        float width = (float) (int) (size >> 32);
        float height = (float) (int) size;
        return ((long) Float.floatToRawIntBits(width) << 32) | (Float.floatToRawIntBits(height) & 0xffffffffL);
    }
}
