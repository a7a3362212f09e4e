/*
 * Draws the current age large, with smaller half-transparent neighbours on either side, each shown
 * only while it is inside the range. A tap on a neighbour fires that side's click, then the
 * selection change, then the new value.
 */
package agepicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color

/**
 * The selected age between its two neighbours in [range]; a tap on a neighbour selects it and is
 * reported as a left or right click.
 */
@Composable
fun AgePicker(
    modifier: Modifier,
    value: Int,
    range: IntRange,
    appearance: Color,
    style: TextStyle,
    onValueChange: (Int) -> Unit,
    onSelectedChange: () -> Unit,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
) {
    // Neighbours use 60% of the main size, so 20sp becomes 12sp, at half the colour's alpha.
    val neighbour = style.copy(color = appearance.copy(alpha = 0.5f), fontSize = style.fontSize * 0.6f)
    Row(modifier, horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        // At the lower end, for example value 3 in 3..99, no left neighbour is drawn and the age
        // cannot go lower.
        if (value - 1 in range) {
            BasicText((value - 1).toString(), Modifier.clickable { onLeftClick(); onSelectedChange(); onValueChange(value - 1) }, neighbour)
        }
        BasicText(value.toString(), style = style.copy(color = appearance))
        if (value + 1 in range) {
            BasicText((value + 1).toString(), Modifier.clickable { onRightClick(); onSelectedChange(); onValueChange(value + 1) }, neighbour)
        }
    }
}
