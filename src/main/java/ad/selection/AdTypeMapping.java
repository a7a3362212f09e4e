/*
 * Lookup table sized to AdLoadResult.values(), built at class load: entry 0 maps to 1, entry 4
 * maps to 2, and all others stay 0.
 */
package ad.selection;

import ads.unit.AdLoadResult;

public abstract class AdTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AdLoadResult.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
