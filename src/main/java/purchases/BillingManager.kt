package purchases

import android.content.Intent

/** The store's purchase flow, as the game activity hands it its results and new intents. */
interface BillingManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun interface NewIntentListener {
        fun onNewIntent(intent: Intent)
    }

    companion object {
        @Volatile
        var newIntentListener: NewIntentListener? = null
    }
}
