package app.fold

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The device's fold state, as its window layout reports it. */
class FoldStateMonitor(val isFlipPhone: Boolean) {
    val _foldState = MutableStateFlow(FoldState.FOLDED)
    val foldState: StateFlow<FoldState> = _foldState
}
