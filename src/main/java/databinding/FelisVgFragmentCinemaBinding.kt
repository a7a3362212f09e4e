package databinding

import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jwplayer.pub.view.JWPlayerView

/** The views of the cinema (felis_vg_fragment_cinema); [cinemaLayout] is the root, padded clear of the system bars. */
class FelisVgFragmentCinemaBinding(
    val root: ConstraintLayout,
    val btnClickImageLink: Button,
    val playerView: JWPlayerView,
    val cinemaLayout: ConstraintLayout,
    val btnClose: ImageView,
)
