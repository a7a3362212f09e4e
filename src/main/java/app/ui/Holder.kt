package app.ui

import androidx.lifecycle.MutableLiveData

/** Posts each collected value to the UI's live data. */
class Holder(val state: State) {
    class State : MutableLiveData<UiValue>() {
        fun post(value: UiValue) = postValue(value)
    }
}
