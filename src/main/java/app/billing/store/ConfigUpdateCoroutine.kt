/*
 * Refreshes the controller's ignoreConfigUpdate flag from the purchase repository. When the flag
 * is set on a non-release build, it then loads the stored purchases.
 */
package app.billing.store

import android.database.sqlite.SQLiteException
import com.ixtenix.felis.core.info.AppBuildType

internal class ConfigUpdateCoroutine(
    private val manager: ConsentController,
) {
    suspend operator fun invoke() {
        try {
            // On SQLiteException the assignment is skipped and the flag keeps its previous value.
            manager.ignoreConfigUpdate = manager.purchaseRepository.shouldIgnoreConfigUpdate()
        } catch (e: SQLiteException) {
            // Database errors keep the previous value
        }

        if (!manager.ignoreConfigUpdate || manager.environmentInfo.appBuildType.value == AppBuildType.RELEASE) {
            return
        }

        try {
            val purchases = manager.purchaseRepository.loadPurchases()

            for (purchase in purchases) {
                purchase.toString()
            }
        } catch (e: SQLiteException) {
            // Database errors are ignored
        }
    }
}
