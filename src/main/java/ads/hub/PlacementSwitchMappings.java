/*
 * Fills a table, sized to PlacementType's constant count, that turns ordinals 2, 0, 5, 6, 7 and 8
 * into branches 1 to 6, leaving every other ordinal at 0. The indices are fixed numbers, so
 * reordering PlacementType's constants changes which constants map to which branch.
 */
package ads.hub;

import ads.placement.PlacementType;

// Maps enum ordinals to the branch numbers of a switch.
public abstract class PlacementSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PlacementType.values().length];
        try {
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[5] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[6] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[7] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[8] = 6;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
