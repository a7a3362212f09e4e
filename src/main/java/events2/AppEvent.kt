/*
 * Builds analytics events on top of BaseEvent, one constructor per situation, each fixing category
 * and action and mapping its arguments onto oid, state, details, purchases, value or duration. The
 * uid events pass the caller's state and step through DeviceHelper.addStep and attach device info.
 * The remote-config parse errors set forceSend, and the iap events pick their action from an error
 * code and record success as the text true or false.
 */
package events2

import device.DeviceHelper
import errors.ExceptionFormatter
import events.BaseEvent

class AppEvent : BaseEvent {

    constructor(
        appId: String,
        state: String?,
        step: Int,
        isAdjusting: Boolean
    ) : super(
        category = "uid",
        action = "from-acme-app",
        highPriority = true,
        oid = appId,
        state = DeviceHelper.addStep(state, step, isAdjusting),
        details = DeviceHelper.getDeviceInfo()
    )

    /**
     * On failure the purchases field holds the given purchases text, a colon and the formatted
     * throwable; a null purchases becomes the text null through string interpolation.
     */
    constructor(
        appId: String,
        state: String?,
        purchases: String?,
        t: Throwable,
        step: Int,
        isAdjusting: Boolean
    ) : super(
        category = "uid",
        action = "from-acme-app-failed",
        highPriority = true,
        oid = appId,
        state = DeviceHelper.addStep(state, step, isAdjusting),
        details = DeviceHelper.getDeviceInfo(),
        purchases = "$purchases:${ExceptionFormatter.format(t)}"
    )

    constructor(
        newUid: String,
        state: String?
    ) : super(
        category = "uid",
        action = "change",
        highPriority = true,
        oid = newUid,
        state = state,
        details = DeviceHelper.getDeviceInfo()
    )

    constructor(
        baseUrl: String,
        data: String,
        e: Exception
    ) : super(
        category = "remote-config-error",
        action = "request-parse-error-details",
        purchases = data,
        oid = "33.3.5-gvl",
        state = "$baseUrl:${ExceptionFormatter.format(e)}",
        forceSend = true
    )

    /**
     * Unlike the details variant, state here uses the exception's toString rather than
     * ExceptionFormatter, and the numeric value is passed through.
     */
    constructor(
        baseUrl: String,
        e: Exception,
        value: Long?
    ) : super(
        category = "remote-config",
        action = "request-parse-error",
        value = value,
        highPriority = true,
        oid = "33.3.5-gvl",
        state = "$baseUrl:$e",
        forceSend = true
    )

    constructor(
        errorCode: Int,
        duration: Long,
        state: String?,
        success: Boolean
    ) : super(
        category = "iap",
        action = when (errorCode) {
            // Codes 18, 28 and 25 each name their own action; any other code, for example 0, falls
            // to load-products-details.
            18 -> "load-products-finished"
            28 -> "service-connection"
            25 -> "refresh-purchases"
            else -> "load-products-details"
        },
        oid = success.toString(),
        state = state,
        duration = duration
    )

    constructor(
        duration: Long,
        errorCode: Int,
        success: Boolean,
        productType: String,
        state: String?
    ) : super(
        category = "iap",
        action = when (errorCode) {
            27 -> "sdk-query-purchases"
            else -> "sdk-query-products"
        },
        oid = success.toString(),
        state = state,
        duration = duration,
        details = productType
    )
}
