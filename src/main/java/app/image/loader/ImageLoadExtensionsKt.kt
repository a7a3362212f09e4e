/*
 * Two ImageView extensions, one for a resource id and one for a URL, build an image request bound
 * to this view and hand it to a shared loader. The loader is created from the application context
 * on first use and cached in ImageLoaderHolder, so every later call reuses it. Both set
 * PlaceholderFactory objects with codes 2 and 1, before and after an optional corner-radius
 * transformation.
 */
package app.image.loader

import G4.o_2
import G4.r_2
import android.widget.ImageView
import image.ImageLoaderHolder
import placeholder.PlaceholderFactory
import transform.CornerRadiusTransformation
import u4.E_2

fun ImageView.loadUrl(
    resId: Int,
    placeholderRes: Int = 2131100764,
    radiusDp: Int? = null
) {
    var imageLoader = ImageLoaderHolder.imageLoader
    if (imageLoader == null) {
        imageLoader = E_2.a(context.applicationContext)
        ImageLoaderHolder.imageLoader = imageLoader
    }

    val request = o_2.a_2(context)
    request.c = resId
    request.d = I4.a_2(this)
    r_2.a(request)
    request.t = PlaceholderFactory(placeholderRes, 2)

    // Rounding is added only when radiusDp is given; null leaves the corners as loaded.
    radiusDp?.let {
        r_2.b(request, arrayOf<J4.a_2>(CornerRadiusTransformation(context, it)).toList())
    }

    request.u = PlaceholderFactory(placeholderRes, 1)

    imageLoader.a(request.a())
}

/**
 * Same steps as the resource-id overload, with the URL string as the request source.
 */
fun ImageView.loadUrl(
    url: String,
    placeholderRes: Int = 2131100764,
    radiusDp: Int? = null
) {
    var imageLoader = ImageLoaderHolder.imageLoader
    if (imageLoader == null) {
        imageLoader = E_2.a(context.applicationContext)
        ImageLoaderHolder.imageLoader = imageLoader
    }

    val request = o_2.a_2(context)
    request.c = url
    request.d = I4.a_2(this)
    r_2.a(request)
    request.t = PlaceholderFactory(placeholderRes, 2)

    radiusDp?.let {
        r_2.b(request, arrayOf<J4.a_2>(CornerRadiusTransformation(context, it)).toList())
    }

    request.u = PlaceholderFactory(placeholderRes, 1)

    imageLoader.a(request.a())
}
