/*
 * Reads one device or telephony property per invocation from the DeviceInfo's application context,
 * querying the system on every call. Telephony kinds return null whenever TelephonyUtils yields no
 * manager.
 */
package io.bidmachine

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.media3.common.audio.d_2
import device.DeviceType
import device.TelephonyUtils
import kotlin.jvm.internal.Lambda
import systeminfo.DeviceUtils

/** Reads one device or telephony property from [deviceInfo], selected by [kind]. */
class DeviceProbe(private val deviceInfo: DeviceInfo, val kind: Int) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        val context = deviceInfo.appContext
        return when (kind) {
            0 -> {
                // A failing lookup becomes null, which leaves the leanback feature as the only TV
                // test.
                val uiModeManager = runCatching {
                    context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                }.getOrNull()
                when {
                    uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) -> DeviceType.CTV
                    // A smallest width of 600dp or more counts as a tablet; kind 2 returns the
                    // same test as a Boolean.
                    context.resources.configuration.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
                    else -> DeviceType.PHONE_DEVICE
                }
            }
            1 -> TelephonyUtils.telephonyManager(context)?.isNetworkRoaming
            2 -> context.resources.configuration.smallestScreenWidthDp >= 600
            3 -> TelephonyUtils.telephonyManager(context)?.networkOperatorName
            4 -> try {
                val operator = TelephonyUtils.telephonyManager(context)?.networkOperator
                // MCC (first three digits) and MNC, joined with a dash
                if (operator != null && operator.length >= 3) {
                    // For example "310260" becomes "310-260"; values shorter than three
                    // characters, or any exception, give null.
                    operator.substring(0, 3) + "-" + operator.substring(3)
                } else null
            } catch (e: Exception) {
                null
            }
            5 -> d_2.E(context)
            6 -> DeviceUtils.displayMetrics(context).densityDpi
            // Kinds 8 and above, and negative kinds, fall through to the SIM country ISO below.
            7 -> TelephonyUtils.telephonyManager(context)?.simOperatorName
            else -> TelephonyUtils.telephonyManager(context)?.simCountryIso
        }
    }
}
