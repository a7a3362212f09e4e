package callback

/** Told the result of a Bluetooth scan: a JSON array of the devices found ("[]" for none). */
fun interface ScanResultCallback {
    fun onScanResult(json: String)
}
