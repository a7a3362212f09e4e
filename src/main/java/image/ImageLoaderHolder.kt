package image

import u4.E_2

/** The app's one image loader, made on first use. */
object ImageLoaderHolder {
    @JvmStatic
    var imageLoader: E_2? = null
}
