/*
 * A single lookup table built at class load over UnboxedEnums.values(5): index 2 maps to 1, index
 * 0 maps to 2, and every other slot stays 0.
 */
package ad.selection;

import support.UnboxedEnums;

public abstract class AdFormatMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[UnboxedEnums.values(5).length];
        try {
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[0] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
