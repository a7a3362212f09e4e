package com.ixtenix.inventory.navidad

import adtypes.BannerAd
import ads3.LoadDefaults
import android.app.Activity
import kotlin.coroutines.Continuation
import sizing.SizePicker

/**
 * Every argument, including mask and marker, goes unchanged to LoadDefaults.load. This object adds
 * no logic of its own.
 */
object `AdType$Banner$DefaultImpls` {

    // Bridge for calls that leave out default arguments; the mask marks which ones
    @JvmStatic
    fun BannerAd.`load$default`(
            context: Activity,
            sizePicker: SizePicker?,
            isUpdate: Boolean,
            continuation: Continuation<Any?>,
            mask: Int,
            marker: Any?
    ): Any? = LoadDefaults.load(this, context, sizePicker, isUpdate, continuation, mask, marker)
}
