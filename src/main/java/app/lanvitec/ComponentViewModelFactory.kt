/*
 * A ViewModel factory that ignores the requested class. Each create call obtains a fresh component
 * from componentProvider and returns getter's result, unchecked-cast to the requested type.
 */
package app.lanvitec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ComponentViewModelFactory<C>(
    private val componentProvider: () -> C,
    private val getter: (C) -> Any?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = componentProvider()
        return getter(component) as T
    }
}
