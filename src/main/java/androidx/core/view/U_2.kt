package androidx.core.view

import android.view.View
import java.util.WeakHashMap

/** View state under a scrambled name: [a] keeps a value per view while the view lives. */
object U_2 {
    @JvmField
    val a = WeakHashMap<View, Any?>()
}
