package Bf

import app.navigation.api.Destination
import app.navigation.api.Navigation

/** Navigation.navigate with its default request code, under its scrambled name. */
object h_2 {
    @JvmStatic
    fun d(navigation: Navigation, destination: Destination, requestCode: Int?, mask: Int, marker: Any?) =
        navigation.navigate(destination, if (mask and 2 != 0) null else requestCode)
}
