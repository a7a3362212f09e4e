/*
 * Two lookup tables built once at class load, each sized to UnboxedEnums.values(5) and indexed by
 * position, mapping positions to case numbers 1 to 5 and 1 to 4; slots not assigned stay 0.
 */
package ad.selection;

import support.UnboxedEnums;

public abstract class AdEventMapping {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Only NoSuchFieldError is caught, so an index past the array length would still throw.
        int[] mapping = new int[UnboxedEnums.values(5).length];
        try {
            // First table: index 1 maps to 1, 4 to 2, 2 to 3, 3 to 4, 0 to 5.
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[0] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
        // Second table: index 3 maps to 1, 0 to 2, 2 to 3, 1 to 4; index 4 is left at 0.
        int[] mapping1 = new int[UnboxedEnums.values(5).length];
        try {
            mapping1[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping1[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping1[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping1[1] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = mapping1;
    }
}
