/*
 * Draws an age selector: a row with an arrow button on each side of an AgePicker limited to 1..60.
 * All three controls send changes through selectAge, which clamps the value, stores it in
 * remembered state and reports it through onAgeChanged. Releasing either arrow calls onSubmit. The
 * remembered age starts from selectedAge, or from ageIndex when selectedAge is null. Later changes
 * to either parameter are not picked up.
 */
package app.pelnefen

import agepicker.AgePicker
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import gesture.DualPressModifier

/**
 * Shows one arrow icon. DualPressModifier receives enabled and is wired so that press start runs
 * onClick and press end runs onPressEnd.
 */
@Composable
fun ArrowButton(
    sizeRes: Int,
    iconRes: Int,
    direction: SwipeDirection,
    enabled: Boolean,
    onPressEnd: () -> Unit,
    onClick: () -> Unit
) {
    // composed builds the modifier during composition, so a separate DualPressModifier is created
    // for each element that uses it.
    val buttonModifier = Modifier.composed {
        DualPressModifier(enabled = enabled, onPressStart = onClick, onPressEnd = onPressEnd).run { dualPress() }
    }
    Box(modifier = buttonModifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            // The left arrow is the same icon mirrored horizontally
            modifier = Modifier
                .scale(if (direction == SwipeDirection.Left) -1f else 1f, 1f)
                .size(dimensionResource(sizeRes))
        )
    }
}

/**
 * onSelectedChange, onLeftClick and onRightClick are passed straight to AgePicker and are not seen
 * by the arrows.
 */
@Composable
fun PelneFenContent(
    modifier: Modifier,
    ageIndex: Int,
    selectedAge: Int?,
    pelneFenAppearance: PelneFenAppearance,
    onSelectedChange: () -> Unit,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
    onSubmit: () -> Unit,
    onAgeChanged: (Int) -> Unit
) {
    // remember keeps only the first value. For example, selectedAge null with ageIndex 18 starts
    // at 18 and stays there until a control changes it.
    val age = remember { mutableIntStateOf(selectedAge ?: ageIndex) }
    // Set to true once an age has been picked
    val key = remember { mutableStateOf(selectedAge != null) }
    // Each arrow steps the value by one. The left arrow is disabled at 1 and the right arrow at
    // 60, which matches the picker range.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {


        //left button
        ArrowButton(
            sizeRes = pelneFenAppearance.arrowSize,
            iconRes = pelneFenAppearance.arrowIcon,
            direction = SwipeDirection.Left,
            enabled = age.intValue > 1,
            onPressEnd = onSubmit,
            onClick = { selectAge(onAgeChanged, key, age, age.intValue - 1) }
        )
        // Picker values also pass through selectAge, so they are clamped the same way as the arrow
        // steps.
        AgePicker(
            Modifier.weight(1f),
            age.intValue,
            1..60,
            pelneFenAppearance.pickerAppearance,
            pelneFenAppearance.pickerStyle,
            { value: Int -> selectAge(onAgeChanged, key, age, value) },
            onSelectedChange,
            onLeftClick,
            onRightClick
        )
        //right button
        ArrowButton(
            sizeRes = pelneFenAppearance.arrowSize,
            iconRes = pelneFenAppearance.arrowIcon,
            direction = SwipeDirection.Right,
            enabled = age.intValue < 60,
            onPressEnd = onSubmit,
            onClick = { selectAge(onAgeChanged, key, age, age.intValue + 1) }
        )
    }
}




/**
 * Marks an age as picked, then clamps and reports it. A request of 61 stores and reports 60, and a
 * request of 0 becomes 1.
 */
fun selectAge(onAgeChanged: (Int) -> Unit, key: MutableState<Boolean>, selectedAge: MutableIntState, age: Int) {
    key.value = true
    selectedAge.intValue = age.coerceIn(1, 60)
    // Reads the value back from state, so the callback gets the clamped number rather than the raw
    // argument.
    onAgeChanged(selectedAge.intValue)
}
