package device

import android.os.Build

/** The device's description in analytics events. */
object DeviceHelper {
    fun getDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

    /** The state text with the step, and whether it was an adjusting one. */
    fun addStep(state: String?, step: Int, isAdjusting: Boolean): String =
        "${state.orEmpty()}:$step${if (isAdjusting) ":adjusting" else ""}"
}
