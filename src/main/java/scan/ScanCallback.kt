package scan

/** The scan's result callback, under the name that the Bluetooth feature gives it. */
typealias ScanCallback = callback.ScanResultCallback
