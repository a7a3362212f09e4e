package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import connectivity.ConnectivityObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * The data of one gallery screen: [getDataSource] loads it for the screen's input; [data] holds
 * what it gave last, [error] why it failed.
 */
abstract class BaseViewModel(connectivityObserver: ConnectivityObserver) : ViewModel() {
    val data = MutableLiveData<Any?>()
    val error = MutableLiveData<Throwable?>()
    private var loading: Job? = null

    abstract fun getDataSource(input: Any): kotlinx.coroutines.flow.Flow<*>

    /** Loads the data of [input] once; a view created again gets what was loaded. */
    fun load(input: Any) {
        if (loading != null) return
        loading = viewModelScope.launch {
            getDataSource(input).flowOn(Dispatchers.IO)
                .catch { error.value = it }
                .collect { data.value = it }
        }
    }
}
