// Stand-in for a protobuf enum of an ad SDK's OpenRTB models (com.explorestack.protobuf), which no
// registry serves: where a native ad's asset sits, as app.dalsanex.NativeAssetPositionMapping
// names them.
package com.explorestack.protobuf.dalsanex;

public enum NativeAssetPosition {
    ASSET_POSITION_TOP_LEFT,
    ASSET_POSITION_TOP_RIGHT,
    ASSET_POSITION_BOTTOM_LEFT,
    ASSET_POSITION_BOTTOM_RIGHT
}
