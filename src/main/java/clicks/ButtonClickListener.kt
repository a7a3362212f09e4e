package clicks

import android.view.View
import base.BaseFragment

/** A gallery screen's button: [kind] 8 is close, back to the game. */
class ButtonClickListener(private val fragment: BaseFragment<*, *>, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) = fragment.handleButtonClick()
}
