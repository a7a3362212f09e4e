package reviewdi

import android.content.Context

/** What the in-app review needs: the application context. */
class ReviewDependencies private constructor(val context: Context) {
    companion object {
        fun create(context: Context) = ReviewDependencies(context.applicationContext)
    }
}
