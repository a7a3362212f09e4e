package viewmodel

import base.BaseViewModel
import connectivity.ConnectivityObserver

/** The view model of a gallery screen whose input is [I] and whose data is [D]. */
abstract class FragmentViewModel<I, D>(connectivityObserver: ConnectivityObserver) : BaseViewModel(connectivityObserver)
