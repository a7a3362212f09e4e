/*
 * Gives Compose UI's semantics receiver, progress range type and progress range key app-side
 * names, and forwards setProgress. Callers can then set a progress action without importing the
 * semantics API.
 */
package app.compose.semantics

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.setProgress as setProgressAction

/** Compose UI's semantics, under the names that the app's callbacks use. */
typealias SemanticsReceiver = SemanticsPropertyReceiver

typealias ProgressRange = ProgressBarRangeInfo

object SemanticsKeys {
    val ProgressRange = SemanticsProperties.ProgressBarRangeInfo
}

/**
 * The label defaults to null, and the action is passed on as it is.
 */
fun SemanticsReceiver.setProgress(label: String? = null, action: ((Float) -> Boolean)?) =
    setProgressAction(label, action)
