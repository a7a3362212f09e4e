package support;

// The constants of an enum that the compiler turned into ints (1 to count), as the switch tables
// of ad.selection size themselves by them.
public final class UnboxedEnums {
    private UnboxedEnums() {
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
