package util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The latest state of the config, null until the first one. */
class ConfigStateFlow<T : Any> {
    private val state = MutableStateFlow<T?>(null)

    val flow: StateFlow<T?> get() = state

    fun emit(value: T) {
        state.value = value
    }
}
