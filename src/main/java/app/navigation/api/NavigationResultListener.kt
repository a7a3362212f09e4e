package app.navigation.api

import android.os.Bundle

fun interface NavigationResultListener {
    /** True when the listener handled the result of its request. */
    fun onResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean
}
