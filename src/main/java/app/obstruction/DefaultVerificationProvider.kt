package app.obstruction

import kotlinx.coroutines.flow.MutableStateFlow
import ui.safearea.CutoutInsets

/** The display's obstructions as insets that change: [state] holds the newest ones. */
class DefaultVerificationProvider(insets: CutoutInsets) : VerificationProvider {
    val state = MutableStateFlow(insets)
}
