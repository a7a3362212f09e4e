/*
 * Builds a lookup array indexed by AdFormat ordinal, giving BANNER the branch number 1 and leaving
 * every other format at 0.
 */
package amazon.bidding;

import formats.AdFormat;

public abstract class AdFormatMapping {

    // Maps AdFormat ordinals to switch branch numbers.
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AdFormat.values().length];
        try {
            mapping[AdFormat.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
