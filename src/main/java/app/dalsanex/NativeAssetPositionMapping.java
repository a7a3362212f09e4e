/*
 * Builds, once at class load, an array indexed by NativeAssetPosition ordinal that maps the four
 * corner positions to 1 through 4 and leaves every other slot at 0.
 */
package app.dalsanex;

import com.explorestack.protobuf.dalsanex.NativeAssetPosition;

// Switch table from NativeAssetPosition ordinals to case numbers.
public abstract class NativeAssetPositionMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from values(), so every ordinal has a slot.
        int[] mapping = new int[NativeAssetPosition.values().length];
        // If a constant is missing at run time, NoSuchFieldError is swallowed and its slot stays
        // 0, so class initialization still succeeds.
        try {
            mapping[NativeAssetPosition.ASSET_POSITION_TOP_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[NativeAssetPosition.ASSET_POSITION_TOP_RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[NativeAssetPosition.ASSET_POSITION_BOTTOM_LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[NativeAssetPosition.ASSET_POSITION_BOTTOM_RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
