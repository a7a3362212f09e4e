package app.pelnefen

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.ixtenix.sabretooth.R

/**
 * How the age gate looks for each slider type of the A/B test ("pelneFenSliderType"): the arrows'
 * icon and size, the picker's colour and text style.
 */
enum class PelneFenAppearance(
    val type: Int,
    @DrawableRes val arrowIcon: Int,
    @DimenRes val arrowSize: Int,
    val pickerAppearance: Color,
    val pickerStyle: TextStyle,
) {
    SmallArrows(1, R.drawable.age_gate_arrow, R.dimen.age_gate_arrow_small, Color.White, TextStyle(fontSize = 40.sp)),
    LargeArrows(2, R.drawable.age_gate_arrow, R.dimen.age_gate_arrow_large, Color.White, TextStyle(fontSize = 56.sp));

    companion object {
        /** Null for a type that no appearance has. */
        fun parseType(type: Int): PelneFenAppearance? = entries.find { it.type == type }
    }
}
