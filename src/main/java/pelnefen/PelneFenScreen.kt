package pelnefen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.pelnefen.PelneFenAppearance
import app.pelnefen.PelneFenContent

/** The native age gate's screen: the picker with its arrows on the gate's background; each age picked goes to [onAgeChanged]. */
object PelneFenScreen {
    @Composable
    fun show(modifier: Modifier?, appearance: PelneFenAppearance, onAgeChanged: (Int) -> Unit) {
        Box(Modifier.fillMaxSize().background(Color(0xFF1565C0)), contentAlignment = Alignment.Center) {
            PelneFenContent(modifier ?: Modifier, 1, null, appearance, {}, {}, {}, {}, onAgeChanged)
        }
    }
}
