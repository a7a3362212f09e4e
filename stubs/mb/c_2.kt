// Stand-in for JW Player's control-bar view model, under its scrambled name (the JW Player SDK is not
// served by any registry): [a] tells whether the control bar shows.
package mb

import androidx.lifecycle.LiveData

class c_2(val a: LiveData<Boolean>?) : gb.a_2
