package promo

import android.app.Activity

/** The app's own promotions; [crossPromotion] is the hub of its other games, when it has one. */
interface PromoProvider {
    val crossPromotion: CrossPromotion?

    interface CrossPromotion {
        suspend fun isHubEnabled(): Boolean

        /** Gives the hub's config as JSON, or fails. */
        fun requestHubConfig(onLoaded: (String) -> Unit, onFailed: () -> Unit)

        fun showEmbeddedPromotion(actionType: String, activity: Activity)

        /** Gives the promotion as JSON, or fails. */
        fun requestEmbeddedPromotion(onLoaded: (String) -> Unit, onFailed: () -> Unit)

        fun openPromotedAppStore(actionUrl: String, activity: Activity)
    }
}
