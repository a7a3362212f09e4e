/*
 * One lazily made controller relays refresh reasons to the observers of getRefreshes, which get
 * them read-only.
 */
package refresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import refreshreason.RefreshReason

/** Hands each refresh request to whoever observes the refreshes. */
class RefreshController private constructor() {
    private val refreshes = MutableLiveData<RefreshReason>()

    fun getRefreshes(): LiveData<RefreshReason> = refreshes

    /**
     * postValue delivers on the main thread, and reasons posted before delivery collapse into the
     * last one.
     */
    fun refresh(reason: RefreshReason) = refreshes.postValue(reason)

    companion object {
        private val controller by lazy { RefreshController() }

        @JvmStatic
        fun getInstance(): RefreshController = controller
    }
}
