/*
 * Groups the obstruction provider, activity and inset listener with a mutable Job slot that starts
 * as null.
 */
package ui.safearea

import androidx.fragment.app.FragmentActivity
import app.obstruction.VerificationProvider
import kotlinx.coroutines.Job

internal class SafeAreaHolder(val obstructions: VerificationProvider, val activity: FragmentActivity, val listener: Function1<CutoutInsets, Unit>) {
    var job: Job? = null
}
