package bindings

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of the show-case screen. */
class ShowCaseBinding(
    val root: ConstraintLayout,
    val adBannerContainer: FrameLayout,
    val navigation: ButtonRowBinding,
    val recyclerView: RecyclerView,
)
