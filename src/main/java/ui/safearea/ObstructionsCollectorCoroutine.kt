/*
 * Collects the obstruction provider's state through a DispatchingCollector; the cast requires a
 * DefaultVerificationProvider, and the call never returns normally.
 */
package ui.safearea

import app.obstruction.DefaultVerificationProvider
import app.refresh.DispatchingCollector

internal suspend fun SafeAreaHolder.collectObstructions(): Nothing =
    (obstructions as DefaultVerificationProvider).state.collect(DispatchingCollector(this, 20))
