package app.cache.key

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import app.cache.request.Size

class UriKeyFactory : KeyFactory<Uri> {

    override fun key(data: Uri, size: Size): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resources can resolve differently per configuration, so the night mode bits
            // are added to the key.
            val nightMode = size.context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
            data.toString() + '-' + nightMode
        } else {
            // Other URIs key on the full string, so URIs differing only in query or fragment get
            // separate cache entries.
            data.toString()
        }
    }
}
