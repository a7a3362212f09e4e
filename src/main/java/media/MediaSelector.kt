package media

import content.AdContentHolder
import display.Orientation
import kotlin.math.abs

/** Picks the video's media file for the screen: one of the screen's orientation, closest to its size. */
class MediaSelector(val orientation: Orientation, val displayWidth: Int, val displayHeight: Int) {

    fun select(mediaFiles: List<AdContentHolder.MediaFile>): AdContentHolder.MediaFile? {
        val valid = mediaFiles.filter { isValid(it) }
        val sameOrientation = valid.filter {
            (it.width > it.height) == (orientation == Orientation.LANDSCAPE)
        }
        return sameOrientation.ifEmpty { valid }
            .minByOrNull { abs(it.width - displayWidth) + abs(it.height - displayHeight) }
    }

    companion object {
        /** A media file is played only when it has a link and isn't a VPAID script. */
        fun isValid(mediaFile: AdContentHolder.MediaFile): Boolean =
            mediaFile.url.isNotBlank() && mediaFile.type?.contains("javascript") != true
    }
}
