package databinding

import android.widget.FrameLayout

/** The slot of an MREC in a list. */
class MrecItemBinding(val root: FrameLayout)
