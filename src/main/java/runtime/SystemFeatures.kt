package runtime

import android.content.Context
import android.content.pm.PackageManager
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import javax.inject.Provider

/** The device's hardware features, and the controllers of the system features that the engine uses. */
class SystemFeatures(val contextProvider: Provider<Context>, private val controllers: List<SystemFeature>) {
    /** "camera" is any camera; other names are PackageManager feature names without their prefix. */
    fun hasFeature(name: String): Boolean {
        val feature = if (name == "camera") PackageManager.FEATURE_CAMERA_ANY else "android.hardware.$name"
        return contextProvider.get().packageManager.hasSystemFeature(feature)
    }

    fun isFeatureSupported(name: String): Boolean = hasFeature(name)

    fun getController(id: String): SystemFeature? = controllers.firstOrNull { it.id == id }
}
