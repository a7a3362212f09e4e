/*
 * Stores a downloaded image URI on the ad: index 0 sets the main image, any other index the icon,
 * and absent image data is skipped.
 */
package ads.nativemedia

import android.net.Uri

class NativeImageUriSetter(private val adData: NativeMediaAd, private val index: Int) : (Uri) -> Unit {

    override fun invoke(imagePath: Uri) {
        when (index) {
            0 -> adData.nativeMediaData.mainImageData?.setLocalUri(imagePath)
            else -> adData.nativeMediaData.iconImageData?.setLocalUri(imagePath)
        }
    }
}
