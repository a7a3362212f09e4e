/*
 * Forwards each received result to the onResult lambda on the creating thread's looper, or on the
 * main looper if that thread has none.
 */
package com.ixtenix.inventory.renderer2.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

class RendererResultReceiver(val onResult: (resultCode: Int, resultData: Bundle?) -> Unit) :
    ResultReceiver(Handler(Looper.myLooper() ?: Looper.getMainLooper())) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        onResult(resultCode, resultData)
    }
}
