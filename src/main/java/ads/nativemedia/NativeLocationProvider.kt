/*
 * Returns a last known device location, or null when coarse-location permission is missing or no
 * provider has one. It tries a preferred provider first, then every other provider.
 */
package ads.nativemedia

import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Process

object NativeLocationProvider {

    fun getLocation(context: Context): Location? {
        // A checkPermission failure yields null and counts as not granted.
        val permissionGranted: Boolean? = try {
            context.checkPermission(
                "android.permission.ACCESS_COARSE_LOCATION",
                Process.myPid(),
                Process.myUid()
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Throwable) {
            null
        }
        if (permissionGranted != true) {
            return null // Permission not granted
        }
        var location: Location? = null
        try {
            val locationManager = try {
                context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            } catch (e: Throwable) {
                null
            }
            // On Android 14 and later the fused provider is used without asking for the best
            // provider.
            val locProvider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                LocationManager.FUSED_PROVIDER
            } else {
                // An empty Criteria with enabledOnly false may also return a disabled provider.
                locationManager?.getBestProvider(Criteria(), false)
            }

            locationManager?.let {
                if (locProvider != null) {
                    location = it.getLastKnownLocation(locProvider)
                    // Fallback: other providers are tried in list order and the first non-null fix
                    // returns at once; with only one provider there is nothing else to try.
                    if (location == null) {
                        val providers = it.allProviders
                        val size: Int = providers.size
                        if (size > 1) {
                            for (provider in providers) {
                                if (provider != null && provider != locProvider) {
                                    location = it.getLastKnownLocation(provider)
                                    if (location != null) {
                                        return location
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // A SecurityException or any other Exception from the location calls yields null
            // instead of propagating.
            return null
        }
        return location
    }
}
