// Stand-in for an R8-merged internal of Compose UI graphics (the image bitmap config, a value class): its
// boxing and the ARGB_8888 (0) and Alpha8 (c) configs.
package o0;

public final class a0_2 {
    public static final int c = 1;
    private final int value;

    private a0_2(int value) {
        this.value = value;
    }

    public static int access$getArgb8888$cp() {
        return 0;
    }

    public static a0_2 box_impl(int value) {
        return new a0_2(value);
    }

    public int unbox_impl() {
        return value;
    }

    public static boolean a(int first, int second) {
        return first == second;
    }
}
