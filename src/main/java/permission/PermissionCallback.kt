package permission

/**
 * The callback that the Bluetooth feature takes when it is given its activity: it is told the
 * results of the scans that follow.
 */
typealias PermissionCallback = callback.ScanResultCallback
