package placeholder

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The image shown while a picture loads ([kind] 2) or when it fails ([kind] 1): resource [res]. */
class PlaceholderFactory(private val res: Int, private val kind: Int) : (Context) -> Drawable? {
    override fun invoke(context: Context): Drawable? = ContextCompat.getDrawable(context, res)
}
