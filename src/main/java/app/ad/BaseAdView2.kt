package app.ad

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose

/** An in-house ad's view: what measurement watches, and whether the user may close it yet. */
abstract class BaseAdView2(context: Context) : FrameLayout(context) {
    abstract val adView: View
    abstract val creativeMetadataContext: CreativeMetadata
    abstract val friendlyObstructions: Map<View, FriendlyObstructionPurpose>

    /** Set once the ad's close timeout has passed. */
    var closeEnabled = false
}
