package app.billing.store

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import environment.EnvironmentInfoImpl
import impl.BillingCoreImpl

/**
 * Opens the user's Google Play subscriptions management page.
 *
 * @param activity the host [FragmentActivity] used to start the intent
 * @param sku optional product id to highlight on the Play page
 */
internal class OpenSubscriptionsAction(
    private val manager: BillingCore,
    private val activity: FragmentActivity,
    private val sku: String?,
) {

    suspend operator fun invoke() {
        val packageName = ((manager as BillingCoreImpl).environmentInfo.get() as EnvironmentInfoImpl).packageName()
        // The sku and the package name are both URI-encoded before they fill the two %s slots.
        val url = when {
            // A null or blank sku opens the generic page, and the package name is not sent.
            sku.isNullOrBlank() -> PLAY_STORE_MANAGE_SUBSCRIPTION_URL
            else -> String.format(PLAY_STORE_MANAGE_SUBSCRIPTION_URL_FORMAT, Uri.encode(sku), Uri.encode(packageName))
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // If no app can handle the view intent, the action ends silently without reporting.
            return
        }
    }

    companion object {
        const val PLAY_STORE_MANAGE_SUBSCRIPTION_URL: String = "https://play.google.com/store/account/subscriptions"
        const val PLAY_STORE_MANAGE_SUBSCRIPTION_URL_FORMAT: String =
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
    }
}
