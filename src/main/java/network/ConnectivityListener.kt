package network

/** A listener that the compliance ConnectivityObserver adds and removes; the observer only names it. */
interface ConnectivityListener
