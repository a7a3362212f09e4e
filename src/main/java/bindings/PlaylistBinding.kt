package bindings

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of the playlist screen. */
class PlaylistBinding(
    val root: ConstraintLayout,
    val adBannerContainer: FrameLayout,
    val navigation: ButtonRowBinding,
    val recyclerView: RecyclerView,
    val title: TextView,
)
